/*
 * Router interceptor that sends requests carrying an official account's imAccId to the official
 * account detail page instead of their normal target; all other requests pass on unchanged.
 */
package message2

import android.text.TextUtils
import app.log2.DebugLog
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.cloudmusic.im.toStringValue
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OfficialAccountInterceptor : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {//请求路由跳转
        request.run {
            // The check runs in a coroutine on the main thread, and the router waits until
            // onComplete or onNext is called from there.
            GlobalScope.launch(Dispatchers.Main) {
                callback.run {
                    val params = RouterLinks.getParams(request)
                    DebugLog.e("officialparams", params.toString())
                    val imAccId = params?.get("imAccId").toStringValue()
                    if (!TextUtils.isEmpty(imAccId) && isOfficialAccount(imAccId)) {
                        val route = RouterRequest(request.context, RouterLinks.getUri(listOf("official/account/detail")))
                        route.setIntentExtra(RouterLinks.getIntentExtra(request))
                        KRouter.route(route)
                        // Ending the chain with 200 means the original target is not opened; the
                        // request's intent extras were already copied to the detail route.
                        onComplete(200)
                    } else {
                        onNext()
                    }
                }
            }
        }
    }
}
