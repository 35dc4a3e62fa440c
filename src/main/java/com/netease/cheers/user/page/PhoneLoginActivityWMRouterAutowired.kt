/*
 * Copies the launching intent's extras phone, countryCode, loginType, source, loginParam and
 * loginData into the matching PhoneLoginActivity fields.
 */
package com.netease.cheers.user.page

import autowired.AutowiredInjector
import autowired.AutowiredService
import com.netease.cheers.user.meta.LoginParam
import com.netease.live.login.meta.MiddleLoginUser
import router.RouterManager

class `PhoneLoginActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var routerService: AutowiredService? = null
    override fun inject(targetClass: Any) {
        routerService = RouterManager.getService(AutowiredService::class.java)
        // Throws ClassCastException when given anything other than a PhoneLoginActivity.
        val targetObj = targetClass as PhoneLoginActivity
        targetObj.phone = targetObj.intent.getStringExtra("phone")
        targetObj.countryCode = targetObj.intent.getStringExtra("countryCode")
        // loginType keeps its current value when the extra is absent, while the string extras
        // become null.
        targetObj.loginType = targetObj.intent.getIntExtra("loginType", targetObj.loginType)
        targetObj.source = targetObj.intent.getStringExtra("source")
        // A missing extra stays null, but a present extra of another type throws
        // ClassCastException.
        targetObj.loginParam =
            targetObj.intent.getSerializableExtra("loginParam") as LoginParam?
        targetObj.loginData =
            targetObj.intent.getSerializableExtra("loginData") as MiddleLoginUser?
    }
}
