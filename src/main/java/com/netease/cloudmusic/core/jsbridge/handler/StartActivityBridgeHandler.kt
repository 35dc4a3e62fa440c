package com.netease.cloudmusic.core.jsbridge.handler

import app.jsbridge.legacy.LegacyModuleHandler
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

/**
 * The "intent" module WebViewJSBridge registers. No method of it is known in this app, so none is
 * registered here and every "intent.*" call is answered 404, like a call to an unknown method.
 */
class StartActivityBridgeHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

    override fun registerHandlers() {
    }
}
