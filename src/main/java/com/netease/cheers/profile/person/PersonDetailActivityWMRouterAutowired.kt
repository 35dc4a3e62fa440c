package com.netease.cheers.profile.person

import com.netease.cheers.user.i.meta.Profile
import routercore.RouterManager
import routerinject.AutowiredInjector
import routerinject.RouterService

class `PersonDetailActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private lateinit var routerService: RouterService

    override fun inject(instance: Any) {
        routerService = RouterManager.getService(RouterService::class.java)
        val activity = instance as PersonDetailActivity
        // A missing extra becomes an empty string because userId is non-null.
        activity.userId = activity.intent.getStringExtra("userId") ?: ""
        activity.avatar = activity.intent.getStringExtra("avatar")
        // The cast is nullable, so a missing profile stays null.
        activity.profile = activity.intent.getSerializableExtra("profile") as Profile?
    }
}
