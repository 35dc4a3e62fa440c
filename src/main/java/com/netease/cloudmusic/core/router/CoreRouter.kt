package com.netease.cloudmusic.core.router

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.ServiceFacade
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import java.lang.ref.WeakReference

/**
 * The app's router over the URI router: routes go to its root handler, whose route tables the
 * service loader finds, and services come from its service loader. init registers it as
 * [IRouter].
 */
object CoreRouter : IRouter {

    private var mainContextRef: WeakReference<Activity>? = null

    /**
     * @param scheme the scheme of the app's own links, used for routes that name none
     * @param listener told of every finished request, e.g. to show routing errors in debug builds
     */
    @JvmStatic
    fun init(context: Context, scheme: String, listener: OnCompleteListener?) {
        val rootHandler = DefaultRootUriHandler(context, scheme, "")
        rootHandler.setGlobalOnCompleteListener(listener)
        Router.init(rootHandler)
        ServiceFacade.registerInstance(IRouter::class.java, this)
    }

    /**
     * Adds an interceptor that every request passes before the route tables.
     */
    @JvmStatic
    fun register(interceptor: Class<out UriInterceptor>) {
        Router.getRootHandler().addInterceptor(interceptor.getDeclaredConstructor().newInstance())
    }

    override fun route(context: Context, uri: Uri, from: Int) {
        Router.startUri(UriRequest(context, uri).from(from))
    }

    override fun route(context: Context, uri: String, from: Int) {
        Router.startUri(UriRequest(context, uri).from(from))
    }

    override fun routeInternal(context: Context, uri: String) {
        route(context, uri, UriRequest.FROM_INTERNAL)
    }

    override fun routeInternal(context: Context, uri: Uri) {
        route(context, uri, UriRequest.FROM_INTERNAL)
    }

    override fun route(uriRequest: UriRequest) {
        Router.startUri(uriRequest)
    }

    override fun route(routerRequest: RouterRequest) {
        Router.startUri(routerRequest)
    }

    override fun attachMainContext(mainContext: Activity) {
        mainContextRef = WeakReference(mainContext)
    }

    override fun getMainContext(): Context? {
        return mainContextRef?.get()
    }

    override fun <I : Any?, T : I> getAllServiceClasses(clazz: Class<I>): MutableList<Class<T>> {
        return Router.getAllServiceClasses<I, T>(clazz)
    }

    override fun <I : Any?, T : I> getAllServices(clazz: Class<I>): MutableList<T> {
        return Router.getAllServices<I, T>(clazz)
    }

    override fun <I : Any?, T : I> getAllServices(clazz: Class<I>, context: Context): MutableList<T> {
        return Router.getAllServices<I, T>(clazz, context)
    }

    override fun <I : Any?, T : I> getService(clazz: Class<I>): T? {
        return Router.getService<I, T>(clazz)
    }

    override fun <I : Any?, T : I> getService(clazz: Class<I>, key: String): T? {
        return Router.getService<I, T>(clazz, key)
    }

    override fun <I : Any?, T : I> getService(clazz: Class<I>, key: String, context: Context): T? {
        return Router.getService<I, T>(clazz, key, context)
    }

    override fun <I : Any?, T : I> getServiceClass(clazz: Class<I>, key: String): Class<T>? {
        return Router.getServiceClass<I, T>(clazz, key)
    }

    /**
     * Runs the generated "<class>$$WMRouter$$Autowired" injector of the target's class, if the
     * class has route parameters.
     */
    override fun inject(thiz: Any) {
        val injectorClass = try {
            Class.forName(thiz.javaClass.name + "\$\$WMRouter\$\$Autowired", true, thiz.javaClass.classLoader)
        } catch (e: ClassNotFoundException) {
            return
        }
        val injector = injectorClass.getDeclaredConstructor().newInstance()
        injectorClass.getMethod("inject", Any::class.java).invoke(injector, thiz)
    }
}
