/*
 * Maps the "set" and "get" bridge calls to SetStorageHandler and GetStorageHandler for H5 and RN
 * pages. Both handlers share one RnPrefs store and one per-user key prefix.
 */
package app.jsbridge.handlers

import app.jsbridge.event.WebType
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler

class StorageHandlers(private val dispatcher: WebViewJSBridge) : EventListenerHandler(dispatcher) {

    override fun supports(webType: WebType?): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun registerHandlers() {
        mHandlerClassMap["set"] = SetStorageHandler::class.java
        mHandlerClassMap["get"] = GetStorageHandler::class.java
    }
}
