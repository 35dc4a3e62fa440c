/*
 * Registers three bridge calls for H5 and RN pages: "getPushPermission" to
 * GetPushPermissionHandler, "openAppSettings" to ActivityHandler and "info" to VersionHandler.
 */
package app.jsbridge.handlers

import app.jsbridge.event.WebType
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler

class PushPermissionHandlers(private val dispatcher: WebViewJSBridge) : EventListenerHandler(dispatcher) {

    override fun supports(webType: WebType?): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun registerHandlers() {
        mHandlerClassMap["getPushPermission"] = GetPushPermissionHandler::class.java
        mHandlerClassMap["openAppSettings"] = ActivityHandler::class.java
        mHandlerClassMap["info"] = VersionHandler::class.java
    }
}
