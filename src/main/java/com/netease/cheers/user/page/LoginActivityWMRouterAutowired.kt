package com.netease.cheers.user.page

import autowired.IAutowired
import autowired.RouterService
import routerservice.RouterManager

/**
 * Fills the autowired fields of [LoginActivity] from its intent.
 */
class `LoginActivity$$WMRouter$$Autowired` : IAutowired {
    private var routerService: RouterService? = null
    override fun inject(obj: Any) {
        routerService = RouterManager.getService(RouterService::class.java)
        // Throws ClassCastException if obj is not a LoginActivity.
        val realTarget = obj as LoginActivity
        // With no extra, the current value is kept, -1 by default.
        realTarget.loginBindType = realTarget.intent.getIntExtra(
            "loginBindType",
            realTarget.loginBindType
        )
    }
}
