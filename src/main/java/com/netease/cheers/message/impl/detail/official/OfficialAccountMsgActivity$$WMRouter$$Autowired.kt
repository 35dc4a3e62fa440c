/*
 * Fills an OfficialAccountMsgActivity's imAccId and userProfile fields from its intent extras when
 * the router calls inject.
 */
package com.netease.cheers.message.impl.detail.official

import com.netease.cheers.user.i.meta.Profile
import autowired.AutowiredInjector
import autowired.AutowiredService
import router.RouterManager

class `OfficialAccountMsgActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var service: AutowiredService? = null

    override fun inject(target: Any) {
        service = RouterManager.getService(AutowiredService::class.java)
        target as OfficialAccountMsgActivity
        target.imAccId = target.intent.getStringExtra("imAccId")
        // A missing extra gives null, but a non-Profile serializable under user_base throws
        // ClassCastException.
        target.userProfile = target.intent.getSerializableExtra("user_base") as Profile?
    }
}
