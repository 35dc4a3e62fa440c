/*
 * Maps bridge method names to handler classes for H5 and RN pages: photo capture, IM content
 * queries and logout. It also routes the onTakePictureResult event back to the photo handler.
 */
package jsbridge

import app.jsbridge.event.WebType
import app.jsbridge.handlers.AuthPhotoHandler
import app.jsbridge.handlers.QueryImContentHandler
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler

class AuthHandlers(dispatcher: WebViewJSBridge?) : EventListenerHandler(dispatcher) {
    override fun registerHandlers() {
        //拍照
        mHandlerClassMap["authPhoto"] = AuthPhotoHandler::class.java
        mHandlerClassMap["queryIMContentList"] = QueryImContentHandler::class.java
        // A page that calls logout is served by OpenLoginHandler, which logs the user out and
        // opens the login screen.
        mHandlerClassMap["logout"] = OpenLoginHandler::class.java
    }

    override fun registerEventHandlers() {
        // The base registrations run first, and then this class adds its photo-result receiver.
        super.registerEventHandlers()
        //拍照回调
        mReceiverClassMap["onTakePictureResult"] =
                arrayOf(AuthPhotoHandler::class.java)
    }


    override fun supports(webType: WebType): Boolean {
        return WebType.H5 == webType || WebType.RN == webType
    }
}
