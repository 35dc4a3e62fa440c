/*
 * Handles JS exceptions for a React instance. When a bundle is bound, a hard exception deletes
 * that bundle from the cache, and every exception is reported with the current page id. When no
 * bundle is bound, the trace goes to Monitor instead. Soft exceptions are still reported but are
 * not forwarded while interception is on. update lets the holder rebind the bundle, the callback
 * and the flag after construction.
 */
package com.netease.cloudmusic.reactnative

import app.ServiceLocator
import com.facebook.react.bridge.JSExceptionHandler
import com.facebook.react.common.SoftJavascriptException
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.monitor.Monitor
import java.io.PrintWriter
import java.io.StringWriter
import rn.prefs.PrefsProvider
import app.reactnative.update.BundleCacheManager

class ReactExceptionHandler(private var bundleInfo: BundleMetaInfo? = null, private var exceptionHandler: ((Exception) -> Unit)? = null) : JSExceptionHandler {
    /**
     * This flag defaults to true and changes only through update.
     */
    private var interceptSoftException = true

    fun update(bundleInfo: BundleMetaInfo?, exceptionHandler: ((Exception) -> Unit)?, interceptSoftException: Boolean) {
        this.bundleInfo = bundleInfo
        this.exceptionHandler = exceptionHandler
        this.interceptSoftException = interceptSoftException
    }

    override fun handleException(e: Exception) {
        e.printStackTrace()
        val isSoftException = e is SoftJavascriptException
        val writer = StringWriter()
        // The full trace is captured as text because both report paths send it as a string.
        e.printStackTrace(PrintWriter(writer))
        bundleInfo?.let { bundle: BundleMetaInfo ->
            if (!isSoftException && bundle.id != null) {
                BundleCacheManager.deleteBundle(bundle.id, bundle.moduleName, "exception")
            }
            // If there is no current page, the stored "loadUrl" preference is used, falling back
            // to an empty string.
            val pageId = ReactNativeBridge.getCurrentPageId()
                    ?: PrefsProvider.getPreferences().getString("loadUrl", "")
            ReactNativeReporter.logException(bundle.moduleName, writer.toString(), bundle.fullUrl ?: "", bundle.version, pageId)
        }
        if (bundleInfo == null) {
            ServiceLocator.getService(Monitor::class.java).logActiveReport("ReactInstanceManagerException", 1.0, "error", "trace", writer.toString())
        }
        // At this point the exception has already been reported; only forwarding to the callback
        // is skipped.
        if (isSoftException && interceptSoftException) {
            return
        }
        exceptionHandler?.invoke(e)
    }
}
