/*
 * Logs the user out and opens the login screen on the bridge's activity. The page gets code 200,
 * or code 500 when there is no activity.
 */
package jsbridge

import app.ServiceLocator
import app.jsbridge.event.WebType
import app.login4.LoginManager
import com.netease.appservice.rpc.ILoginService
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import org.json.JSONObject
import java.util.Locale

/**
 * 打开登录界面
 */
class OpenLoginHandler(dispatcher: WebViewJSBridge?) : BaseJsHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean {
        return super.supports(webType) || WebType.RN == webType
    }

    override fun handle(params: JSONObject?, seq: Long, objectId: String?) {
        val activity = bridge.activity
        if (activity == null) {
            // Both outcomes are sent through callbackJsonError. Locale.US keeps the digits ASCII
            // whatever the device locale is.
            bridge.callbackJsonError(String.format(Locale.US, "{'code':%d}", 500), seq, objectId)
        } else {
            // Logout runs before the login screen opens.
            LoginManager.logout()
            ServiceLocator.getService(ILoginService::class.java).openLoginProactive(activity)
            bridge.callbackJsonError(String.format(Locale.US, "{'code':%d}", 200), seq, objectId)
        }
    }
}
