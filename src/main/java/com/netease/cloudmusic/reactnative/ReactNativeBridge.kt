/*
 * Holds process-wide React Native state as a singleton: init config, the bundle loader factory,
 * the current page id, page-change listeners, string caches and per-activity web fragment
 * providers. Bundle loading and resetting go through ReactBasicBundlePool while holding one shared
 * lock, so the two never overlap. Setters return the bridge so calls can be chained.
 * loadFromDebugServer needs setFactory to have been called first.
 */
package com.netease.cloudmusic.reactnative

import android.annotation.SuppressLint
import android.app.Activity
import com.facebook.react.devsupport.BridgeDevSupportManager
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.webview.IRNWebFragmentProvider
import com.netease.cloudmusic.monitor.startup.IStartUpV2
import java.util.WeakHashMap

object ReactNativeBridge {

    val nestedCache = hashMapOf<String, HashMap<String, String>>()
    val simpleCache = hashMapOf<String, String>()
    private var config: RNInitConfig? = null
    /**
     * Activities are held weakly, so an entry can disappear once its activity is garbage
     * collected.
     */
    val fragmentProviders = WeakHashMap<Activity?, IRNWebFragmentProvider>()

    val currentConfig get() = config

    fun getConfig(): RNInitConfig? = config
    private lateinit var callbacks: ArrayList<PageCallback>

    private var loaderFactory: BundleLoaderFactory? = null

    val factory get() = loaderFactory

    private var currentPageId: String? = null

    init {
        callbacks = ArrayList()
    }

    /**
     * Duplicates are ignored, so each listener is notified at most once per notifyCallbacks call.
     */
    fun addCallback(callback: PageCallback) {
        if (callbacks.contains(callback)) {
            return
        }
        callbacks.add(callback)
    }

    @JvmOverloads
    fun resetBridge(jsBundlePath: String? = null): ReactNativeBridge {
        synchronized(lock) {
            ReactBasicBundlePool.preloadDefaultBundles()
        }
        return this
    }

    /**
     * Listeners run in the order they were added; this does not change currentPageId, which
     * setCurrentPageId updates on its own.
     */
    fun notifyCallbacks(pageId: String) {
        for (callback in callbacks) {
            callback.onPageChanged(pageId)
        }
    }

    fun removeCallback(callback: PageCallback) {
        callbacks.remove(callback)
    }

    fun setFactory(factory: BundleLoaderFactory): ReactNativeBridge {
        this.loaderFactory = factory
        return this
    }


    fun getCurrentPageId(): String? {
        return this.currentPageId
    }

    private val lock = Any()

    @SuppressLint("NewApi")
    fun loadBundle(
        bundle: BundleMetaInfo,
        nativeExceptionHandler: ((Exception) -> Unit)? = null,
        interceptSoftException: Boolean = true,
        startUpMonitor: IStartUpV2? = null
    ): ReactInstanceHolder? {
        // Shares the lock with resetBridge, so a container is never handed out while default
        // bundles are being preloaded.
        synchronized(lock) {
            return ReactBasicBundlePool.getReactContainer(bundle, nativeExceptionHandler, interceptSoftException, startUpMonitor)
        }
    }

    fun loadFromDebugServer(
        debugServerHost: String,
        nativeExceptionHandler: ((Exception) -> Unit)?
    ): ReactInstanceHolder {
        // Throws if no factory was set; the loader gets a null argument here.
        val loader = factory!!.createLoader(null)
        // Point the packager connection at the given debug server before loading
        (loader.reactInstanceManager.devSupportManager as? BridgeDevSupportManager)
            ?.devSettings
            ?.packagerConnectionSettings
            ?.curDebugServerHost = debugServerHost

        // The context is created in the background before loadBundle is called with a null bundle.
        loader.apply {
            createContextInBackground()
            loadBundle(null, nativeExceptionHandler)
        }
        return loader
    }

    fun setConfig(config: RNInitConfig?): ReactNativeBridge {
        this.config = config
        return this
    }

    fun setCurrentPageId(pageId: String?) {
        this.currentPageId = pageId
    }
}
