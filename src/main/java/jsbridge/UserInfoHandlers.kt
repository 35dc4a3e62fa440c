/*
 * Registers the userInfo method for H5 and RN pages, served by ProfileInfoHandler.
 */
package jsbridge

import app.jsbridge.event.WebType
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler

class UserInfoHandlers(private val dispatcher: WebViewJSBridge) : EventListenerHandler(
    dispatcher
) {
    override fun registerHandlers() {
        // Only this one name is mapped here.
        mHandlerClassMap.put("userInfo", ProfileInfoHandler::class.java)
    }

    override fun supports(webType: WebType?): Boolean {
        return WebType.H5 == webType || WebType.RN == webType
    }

    companion object

}
