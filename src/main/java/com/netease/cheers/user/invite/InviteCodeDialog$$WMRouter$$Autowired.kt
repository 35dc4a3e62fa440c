/*
 * Copies the invite_code argument of an InviteCodeDialog into its inviteCode field when the router
 * injects the dialog.
 */
package com.netease.cheers.user.invite

import autowired.AutowiredInjector
import autowired.AutowiredService
import router.RouterManager

/**
 * Fills InviteCodeDialog's fields from its arguments.
 */
class `InviteCodeDialog$$WMRouter$$Autowired`: AutowiredInjector {

    private var service: AutowiredService? = null

    override fun inject(any: Any) {
        service = RouterManager.getService(AutowiredService::class.java)
        any.apply {
            val dto = this as InviteCodeDialog
            // The !! throws if the dialog was created without arguments; if the key is missing,
            // inviteCode becomes null.
            dto.inviteCode = dto.arguments!!.getString("invite_code")
        }
    }
}
