/*
 * Pairs a ReactInstanceManager with the ReactExceptionHandler bound to it. Most methods pass
 * straight through to the manager. loadBundle only rebinds the shared exception handler, so later
 * exceptions are attributed to the new bundle and sent to the new callback.
 */
package com.netease.cloudmusic.reactnative

import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

class ReactInstanceHolder(val reactInstanceManager: ReactInstanceManager,
                          private val exceptionWrapper: ReactExceptionHandler,
                          private val customPackages: List<ReactPackage>?) {
    var isInitialized = false
        /**
         * Readable from outside, but only this class can set it.
         */
        private set

    fun addInstanceEventListener(listener: ReactInstanceManager.ReactInstanceEventListener?) {
        reactInstanceManager.addReactInstanceEventListener(listener)
    }

    fun createContextInBackground() {
        reactInstanceManager.createReactContextInBackground()
    }

    fun setBundleVersion(bundleVersion: String) {
        reactInstanceManager.setBundleVersion(bundleVersion)
    }

    fun setModuleName(moduleName: String) {
        reactInstanceManager.setModuleName(moduleName)
    }

    /**
     * No bundle is loaded here; the handler is updated, and soft exceptions are intercepted unless
     * false is passed.
     */
    fun loadBundle(bundle: BundleMetaInfo?, exceptionHandler: ((Exception) -> Unit)?, interceptSoftException: Boolean = true) {
        exceptionWrapper.update(bundle, exceptionHandler, interceptSoftException)
    }

    fun setLayoutInfoListener(listener: ReactInstanceManager.ReactLayoutInfoListener?) {
        reactInstanceManager.setReactLayoutInfoListener(listener)
    }
}
