package com.netease.appservice.router

import android.app.ActivityManager
import android.content.Context
import app.AppContext
import deeplink.ExternalRequestChecker
import com.sankuai.waimai.router.core.g_2
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.i_2

/**
 * Description: 主页router拦截
 **/
internal class MainActivityRouteInterceptor : i_2 {

    /**
     * Only requests whose action is 1 are intercepted. All others go on through callback.a(). Both
     * intercepted branches finish with callback.b(200).
     */
    override fun a(request: UriRequest, callback: g_2) {
        val action = ExternalRequestChecker.getAction(request)

        if (action != 1) {
            callback.a()
            return
        }

        val context: Context = request.context
        val router = KRouter
        // When the main activity is running, the original uri is queued and home opens. Otherwise
        // the loading page opens and nothing is queued. Both requests carry the original uri under
        // EXTERNAL_URI_REQUEST.
        if (isMainActivityRunning(router.getMainContext())) {
            RedirectUrlQueue.add(RedirectUrl(request.uri.toString(), request.k()))
            val targetUri = RouterLinks.RouterUris.getUri(listOf("local/home"))
            val targetRequest = UriRequest(context, targetUri)
            targetRequest.E(RouterLinks.RouterUris.EXTERNAL_URI_REQUEST, request.uri)
            router.route(targetRequest)
            callback.b(200)

        } else {
            val loadingUri = RouterLinks.RouterUris.getUri(listOf("loading/main"))
            val loadingRequest = UriRequest(context, loadingUri)
            loadingRequest.E(RouterLinks.RouterUris.EXTERNAL_URI_REQUEST, request.uri)
            router.route(loadingRequest)
            callback.b(200)
        }
    }

    private fun isMainActivityRunning(mainActivity: Context?): Boolean {
        // Uses a fixed class name when no main context is attached. A task matches only when that
        // class is its base (root) activity.
        val name = mainActivity?.javaClass?.name ?: "com.netease.cheers.MainActivity"
        val manager = AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (task in manager.getRunningTasks(Int.MAX_VALUE)) {
            if (task.baseActivity?.getClassName() == name) {
                return true
            }
        }
        return false
    }
}
