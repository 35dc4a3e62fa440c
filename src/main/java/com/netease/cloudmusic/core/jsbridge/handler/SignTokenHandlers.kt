package com.netease.cloudmusic.core.jsbridge.handler

import app.jsbridge.legacy.LegacyModuleHandler
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

/**
 * The "security" module WebViewJSBridge registers. No method of it is known in this app, so none is
 * registered here and every "security.*" call is answered 404, like a call to an unknown method.
 */
class SignTokenHandlers(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

    override fun registerHandlers() {
    }
}
