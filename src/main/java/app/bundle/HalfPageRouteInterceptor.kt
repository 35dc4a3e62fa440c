/*
 * Lets HalfRNUriHandler claim a routed request. If it handles the URI, the request completes with
 * code 200; otherwise the router moves on to the next handler via onNext.
 */
package app.bundle

import android.net.Uri
import com.netease.appcommon.rn.half.HalfRNUriHandler
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

/**
 * half 页路由拦截器
 */
class HalfPageRouteInterceptor : UriInterceptor {

    override fun intercept(uriRequest: UriRequest, uriCallback: UriCallback) {
        val uri: Uri = uriRequest.uri

        if (HalfRNUriHandler.handleHalf(uriRequest, uri)) {
            uriCallback.onComplete(200)
        } else {
            uriCallback.onNext()
        }
    }
}
