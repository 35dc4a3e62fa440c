/*
 * Routes the "info" method from H5 and RN pages to PayLogReportHandler by registering that class
 * under the method name.
 */
package app.jsbridge.handlers

import app.jsbridge.event.WebType
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler

class AppInfoHandler(dispatcher: WebViewJSBridge) : EventListenerHandler(dispatcher) {
    override fun registerHandlers() {
        mHandlerClassMap["info"] = PayLogReportHandler::class.java
    }

    override fun supports(webType: WebType?): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

}
