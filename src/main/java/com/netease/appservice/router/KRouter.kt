/*
 * Exposes the app's IRouter as a singleton that forwards calls to an IRouter implementation
 * fetched from ServiceFacade on first use. The URI-based route overloads build a UriRequest with a
 * from code and funnel into route(UriRequest), which adds the new-task flag when needed before
 * delegating. Most methods dereference the delegate with !!, so they throw NullPointerException
 * when no service is registered. route(RouterRequest) instead does nothing in that case.
 * addChildHandler goes around the delegate to the library's root handler.
 */
package com.netease.appservice.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.ServiceFacade
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.core.router.RouterRequest
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.core.UriHandler

object KRouter : IRouter {

    /**
     * Resolved once and cached; a null result stays null for the object's lifetime.
     */
    private val router: IRouter? by lazy {
        return@lazy ServiceFacade.getService(IRouter::class.java)
    }

    override fun route(context: Context, uri: Uri, from: Int) {
        // The from value tags where the request came from; routeInternal passes 3.
        val request = UriRequest(context, uri).from(from)
        route(request)
    }

    override fun route(context: Context, uri: String, from: Int) {
        val request = UriRequest(context, uri).from(from)
        route(request)
    }

    override fun routeInternal(context: Context, uri: String) {
        // Internal routes always use from code 3.
        route(context, uri, 3)
    }

    override fun routeInternal(context: Context, uri: Uri) {
        route(context, uri, 3)
    }

    override fun route(uriRequest: UriRequest) {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context,
        // so it is added in that case.
        if (uriRequest.context !is Activity) {
            uriRequest.addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        router!!.route(wrapper(uriRequest))
    }

    private fun wrapper(request: UriRequest): UriRequest {
        // Returns the request unchanged, so route(UriRequest) hands the delegate the same object
        // it received.
        return request
    }

    override fun route(routerRequest: RouterRequest) {
        // Unlike the other delegating methods, this skips the call when no router service exists
        // instead of throwing.
        router?.let {
            it.route(routerRequest)
        }
    }

    override fun attachMainContext(mainContext: Activity) {
        router!!.attachMainContext(mainContext)
    }

    override fun <I : Any?, T : I> getAllServiceClasses(clazz: Class<I>): MutableList<Class<T>> {
        return router!!.getAllServiceClasses(clazz)
    }

    override fun <I : Any?, T : I> getAllServices(clazz: Class<I>): MutableList<T> {
        return router!!.getAllServices(clazz)
    }

    override fun <I : Any?, T : I> getAllServices(clazz: Class<I>, context: Context): MutableList<T> {
        return router!!.getAllServices(clazz, context)
    }

    override fun getMainContext(): Context? {
        return router!!.getMainContext()
    }

    override fun <I : Any?, T : I> getService(clazz: Class<I>): T {
        return router!!.getService(clazz)
    }

    override fun <I : Any?, T : I> getService(clazz: Class<I>, key: String): T {
        return router!!.getService(clazz, key)
    }

    override fun <I : Any?, T : I> getService(clazz: Class<I>, key: String, context: Context): T {
        return router!!.getService(clazz, key, context)
    }

    override fun <I : Any?, T : I> getServiceClass(clazz: Class<I>, key: String): Class<T> {
        return router!!.getServiceClass(clazz, key)
    }

    override fun inject(thiz: Any) {
        router!!.inject(thiz)
    }

    /**
     * 添加子路由处理器
     */
    fun addChildHandler(uriHandler: UriHandler, priority: Int) {
        // Registers on the root handler directly, not through the delegated router.
        Router.getRootHandler().addChildHandler(uriHandler, priority)
    }
}
