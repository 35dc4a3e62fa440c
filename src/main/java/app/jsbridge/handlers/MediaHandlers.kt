/*
 * Groups media bridge calls: "authPhoto" and "queryIMContentList" map to their handler classes.
 * The "onTakePictureResult" event is registered to AuthPhotoHandler, whose onEvent takes the photo
 * path that completes an authPhoto call.
 */
package app.jsbridge.handlers

import app.jsbridge.event.WebType
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler

class MediaHandlers(private val dispatcher: WebViewJSBridge) : EventListenerHandler(dispatcher) {

    override fun supports(webType: WebType?): Boolean = webType == WebType.H5 || webType == WebType.RN

    override fun registerHandlers() {
        mHandlerClassMap["authPhoto"] = AuthPhotoHandler::class.java
        mHandlerClassMap["queryIMContentList"] = QueryImContentHandler::class.java
    }

    override fun registerEventHandlers() {
        // The parent's registrations run first, and this entry is added after them.
        super.registerEventHandlers()
        mReceiverClassMap["onTakePictureResult"] = arrayOf(AuthPhotoHandler::class.java)
    }
}
