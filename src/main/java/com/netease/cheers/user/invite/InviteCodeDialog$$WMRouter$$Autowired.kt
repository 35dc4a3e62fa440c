package com.netease.cheers.user.invite

import router.Autowired
import router.RouterService
import routing.RouterManager

/**
 * Fills InviteCodeDialog's fields from its arguments.
 */
class `InviteCodeDialog$$WMRouter$$Autowired`: Autowired {

    private lateinit var service: RouterService

    override fun inject(any: Any) {
        service = RouterManager.getService(RouterService::class.java)
        any.apply {
            val dto = this as InviteCodeDialog
            // Throws if the dialog has no arguments; a missing key leaves inviteCode null.
            dto.inviteCode = dto.arguments!!.getString("invite_code")
        }
    }
}
