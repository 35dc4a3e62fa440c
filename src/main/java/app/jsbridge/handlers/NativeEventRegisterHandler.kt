/*
 * Routes the "register" method to ImCodeHandler and "unregister" to NtfObserverHandler; unlike the
 * other handlers here, it does not override supports.
 */
package app.jsbridge.handlers

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler

class NativeEventRegisterHandler(dispatcher: WebViewJSBridge) : EventListenerHandler(dispatcher) {
    override fun registerHandlers() {
        mHandlerClassMap["register"] = ImCodeHandler::class.java
        mHandlerClassMap["unregister"] = NtfObserverHandler::class.java
    }
}
