package mainroute

import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

/**
 * The interceptor of the /local/home route. External links are already sorted out by the global
 * MainActivityRouteInterceptor, so a home request goes on to MainActivity.
 */
class MainRouteInterceptor : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        callback.onNext()
    }
}
