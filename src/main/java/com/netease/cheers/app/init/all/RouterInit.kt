/*
 * Startup task that initialises the core router for the application with the string "laike". It
 * then registers a URI converter and a main-activity interceptor, and adds a URL route handler as
 * a child handler of KRouter.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager
import app.util4.AppUtils
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.MainActivityRouteInterceptor
import com.netease.appservice.router.RouterErrorHandler
import com.netease.cloudmusic.core.router.CoreRouter
import language.router.LanguageUriConverter
import web.router.UrlRouteHandler

class RouterInit : BaseTask() {
    override fun getName(): String {
        return "RouterInit"
    }
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        CoreRouter.init(
            StartupManager.getApplication(),
            "laike",
            if (AppUtils.isDebuggable()) RouterErrorHandler() else null
        )
        // Registration follows CoreRouter.init, so the router is already initialised before any
        // class is registered with it.
        CoreRouter.register(LanguageUriConverter::class.java)
        CoreRouter.register(MainActivityRouteInterceptor::class.java)
        KRouter.addChildHandler(UrlRouteHandler(), 198)
    }
}
