/*
 * Copies intent extras into MessageDetailActivity fields by key. These are imAccId, a serialised
 * Profile under user_base, and three boolean flags whose current values act as defaults.
 */
package com.netease.cheers.message.impl.detail

import com.netease.cheers.user.i.meta.Profile

import autowired.AutowiredInjector
import autowired.AutowiredService

import router.RouterManager

open class `MessageDetailActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var routerService: AutowiredService? = null
    /**
     * The target must be a MessageDetailActivity. A missing boolean extra keeps the field's value,
     * so with no openGiftPanel extra the field stays false.
     */
    override fun inject(target: Any?) {
        routerService = RouterManager.getService(AutowiredService::class.java) as AutowiredService?
        (target as MessageDetailActivity).imAccId =
            target.intent.getStringExtra("imAccId")
        target.profile =
            target.intent.getSerializableExtra("user_base") as Profile?
        target.openGiftPanel =
            target.intent.getBooleanExtra("openGiftPanel", target.openGiftPanel!!)
        target.openFromSession =
            target.intent.getBooleanExtra("openFromSession", target.openFromSession!!)
        target.openCouplePage =
            target.intent.getBooleanExtra("openCouplePage", target.openCouplePage!!)
    }
}
