/*
 * Fills PersonDetailActivity's fields from its launching intent. A missing userId becomes an empty
 * string, while avatar and profile stay null when absent.
 */
package com.netease.cheers.profile.person

import com.netease.cheers.user.i.meta.Profile
import autowired.AutowiredInjector
import autowired.AutowiredService
import router.RouterManager

class `PersonDetailActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var routerService: AutowiredService? = null

    override fun inject(instance: Any) {
        routerService = RouterManager.getService(AutowiredService::class.java)
        // Any other instance type throws ClassCastException here.
        val activity = instance as PersonDetailActivity
        activity.userId = activity.intent.getStringExtra("userId") ?: ""
        activity.avatar = activity.intent.getStringExtra("avatar")
        activity.profile = activity.intent.getSerializableExtra("profile") as Profile?
    }
}
