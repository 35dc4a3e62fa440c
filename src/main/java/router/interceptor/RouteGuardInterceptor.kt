package router.interceptor

import app.media.isGoogleVersion
import app.res.StringRes2
import app.util4.ToastUtils
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.g_2
import com.sankuai.waimai.router.core.i_2

class RouteGuardInterceptor : i_2 {
    override fun a(request: UriRequest, callback: g_2) {
        // On the Google version: toast, then b(200). The return keeps a() from also being called.
        if (isGoogleVersion()){
            ToastUtils.showToast(StringRes2.unknow_err)
            callback.b(200)
            return
        }
        callback.a()
    }
}
