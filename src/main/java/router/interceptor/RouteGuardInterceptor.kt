package router.interceptor

import app.media.isGoogleVersion
import app.res.StringRes2
import app.util4.ToastUtils
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor

class RouteGuardInterceptor : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        // On the Google version: toast, then onComplete(200). The return keeps onNext() from also being called.
        if (isGoogleVersion){
            ToastUtils.showToast(StringRes2.unknow_err)
            callback.onComplete(200)
            return
        }
        callback.onNext()
    }
}
