/*
 * Copies the source, loginParam and loginData intent extras onto an InviteCodeActivity,
 * overwriting their defaults. A missing extra leaves the field null. The target must be an
 * InviteCodeActivity, or the cast throws.
 */
package com.netease.cheers.user.page

import autowired.AutowiredInjector
import autowired.AutowiredService
import router.RouterManager
import com.netease.cheers.user.meta.LoginParam
import com.netease.live.login.meta.MiddleLoginUser

class `InviteCodeActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var injector: AutowiredService? = null

    override fun inject(target: Any) {
        injector = RouterManager.getService(AutowiredService::class.java)
        val t = target as InviteCodeActivity

        t.source = t.intent.getStringExtra("source")
        t.loginParam = t.intent.getSerializableExtra("loginParam") as LoginParam?
        t.loginData = t.intent.getSerializableExtra("loginData") as MiddleLoginUser?
    }
}
