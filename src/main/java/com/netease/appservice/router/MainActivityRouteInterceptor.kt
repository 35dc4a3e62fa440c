/*
 * Intercepts external deep-link requests and sends them through the app's main page. When the
 * action is 1 and the main activity's task is running, the original URI and from code are queued
 * in RedirectUrlQueue and the home page is opened. Otherwise the loading page is opened without
 * queuing. Both targets receive the original URI under EXTERNAL_URI_REQUEST.
 */
package com.netease.appservice.router

import android.app.ActivityManager
import android.content.Context
import app.AppContext
import deeplink.ExternalRequestChecker
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.UriInterceptor

/**
 * Description: 主页router拦截
 **/
internal class MainActivityRouteInterceptor : UriInterceptor {

    /**
     * Only requests whose action is 1 are intercepted. All others go on through callback.onNext(). Both
     * intercepted branches finish with callback.onComplete(200).
     */
    override fun intercept(request: UriRequest, callback: UriCallback) {
        val action = ExternalRequestChecker.getAction(request)

        if (action != 1) {
            callback.onNext()
            return
        }

        val context: Context = request.context
        // KRouter.route adds FLAG_ACTIVITY_NEW_TASK when this request's context is not an
        // Activity.
        val router = KRouter
        if (isMainActivityRunning(router.getMainContext())) {
            // Only this branch queues the URL; the loading branch passes the original URI only as
            // an extra.
            RedirectUrlQueue.add(RedirectUrl(request.uri.toString(), request.from))
            val targetUri = RouterLinks.RouterUris.getUri(listOf("local/home"))
            val targetRequest = UriRequest(context, targetUri)
            targetRequest.putExtra(RouterLinks.RouterUris.EXTERNAL_URI_REQUEST, request.uri)
            router.route(targetRequest)
            callback.onComplete(200)

        } else {
            val loadingUri = RouterLinks.RouterUris.getUri(listOf("loading/main"))
            val loadingRequest = UriRequest(context, loadingUri)
            loadingRequest.putExtra(RouterLinks.RouterUris.EXTERNAL_URI_REQUEST, request.uri)
            router.route(loadingRequest)
            callback.onComplete(200)
        }
    }

    private fun isMainActivityRunning(mainActivity: Context?): Boolean {
        // Uses the class name of KRouter's main context, or a fixed class name when none is
        // attached. It reports true when any running task's base activity has that name.
        val name = mainActivity?.javaClass?.name ?: "com.netease.cheers.MainActivity"
        val manager = AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE asks for every running task rather than a capped count.
        for (task in manager.getRunningTasks(Int.MAX_VALUE)) {
            if (task.baseActivity?.getClassName() == name) {
                return true
            }
        }
        return false
    }
}
