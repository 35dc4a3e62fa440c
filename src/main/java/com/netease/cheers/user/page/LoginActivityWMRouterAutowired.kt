/*
 * Copies the "loginBindType" int extra from a LoginActivity's intent into its loginBindType field,
 * and keeps the field's current value when the extra is absent.
 */
package com.netease.cheers.user.page

import autowired.AutowiredInjector
import autowired.AutowiredService
import router.RouterManager

/**
 * Fills the autowired fields of [LoginActivity] from its intent.
 */
class `LoginActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var routerService: AutowiredService? = null
    override fun inject(obj: Any) {
        routerService = RouterManager.getService(AutowiredService::class.java)
        // Any target other than a LoginActivity makes this cast throw.
        val realTarget = obj as LoginActivity
        realTarget.loginBindType = realTarget.intent.getIntExtra(
            "loginBindType",
            realTarget.loginBindType
        )
    }
}
