package com.netease.cloudmusic.core.webcache.api

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import java.lang.ref.WeakReference

/**
 * The page the web cache is working for: its current url and its bridge. The bridge is held
 * weakly, so a closed page is not kept alive here.
 */
class TagKeys private constructor() {

    @Volatile
    var url: String = ""
        private set

    @Volatile
    private var bridgeRef: WeakReference<WebViewJSBridge>? = null

    fun setUrl(url: String) {
        this.url = url
    }

    fun attachJsBridge(bridge: WebViewJSBridge?) {
        bridgeRef = bridge?.let { WeakReference(it) }
    }

    fun setJsBridge(bridge: WebViewJSBridge?) {
        attachJsBridge(bridge)
    }

    /**
     * Forgets the url and the bridge.
     */
    fun clear() {
        url = ""
        bridgeRef = null
    }

    companion object {
        private val INSTANCE = TagKeys()

        @JvmStatic
        fun instance(): TagKeys = INSTANCE
    }
}
