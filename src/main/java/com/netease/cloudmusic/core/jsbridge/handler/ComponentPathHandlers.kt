package com.netease.cloudmusic.core.jsbridge.handler

import app.jsbridge.legacy.LegacyModuleHandler
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

/**
 * The "router" module WebViewJSBridge registers. No method of it is known in this app, so none is
 * registered here and every "router.*" call is answered 404, like a call to an unknown method.
 */
class ComponentPathHandlers(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

    override fun registerHandlers() {
    }
}
