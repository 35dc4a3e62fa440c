/*
 * Answers the page's request for the logged-in user. It wraps the current profile in
 * ProfileCenter, serializes that to JSON with the network service's adapter, and returns it as a
 * success result.
 */
package jsbridge

import app.ServiceLocator
import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.login4.LoginManager
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.cloudmusic.network.INetworkService

/**
 * 获取登录用户信息
 */
class ProfileInfoHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean {
        // Only H5 and RN pages are served, and the base class's supports is not consulted.
        return WebType.H5 == webType || WebType.RN == webType
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        super.handleRequest(rpcMessage)

        //登录用户信息
        val profile = LoginManager.getProfile()
        val profileCenter =
            ProfileCenter(profile)
        val profileJson = ServiceLocator.getService(INetworkService::class.java).moshi
            .adapter(ProfileCenter::class.java).toJson(profileCenter)

        // The serialized string is placed under the key data of the success result.
        bridge.callbackResponse(
            NativeRpcResult
                .configSuccessWithData(rpcMessage, "data", profileJson)
        )
    }
}
