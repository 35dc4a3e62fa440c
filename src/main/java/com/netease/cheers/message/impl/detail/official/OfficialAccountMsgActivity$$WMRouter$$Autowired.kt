package com.netease.cheers.message.impl.detail.official

import com.netease.cheers.user.i.meta.Profile
import autowire.AutowiredInjector
import autowire.RouterService
import router.RouterManager

class `OfficialAccountMsgActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var routerService: RouterService? = null

    override fun inject(target: Any) {
        routerService = RouterManager.getService(RouterService::class.java)
        target as OfficialAccountMsgActivity
        // Keys must match the ones the caller put into the intent.
        target.imAccId = target.intent.getStringExtra("imAccId")
        // A missing extra gives null. An extra of any other type makes this cast throw.
        target.userProfile = target.intent.getSerializableExtra("user_base") as Profile?
    }
}
