/*
 * Copies the PARAM_REDIRECT and PARAM_CANCELABLE extras written by DialogWrapperActivity.launch
 * into that activity's fields when KRouter.inject runs.
 */
package com.netease.appcommon.dialog

import autowired.AutowiredInjector
import autowired.AutowiredService
import router.RouterManager

class `DialogWrapperActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var service: AutowiredService? = null
    override fun inject(target: Any) {
        service = RouterManager.getService(AutowiredService::class.java)
        val activity = target as DialogWrapperActivity
        activity.redirectUrl = activity.intent.getStringExtra("PARAM_REDIRECT")
        // A missing extra keeps the field's current value, which starts as false.
        activity.cancelable = activity.intent.getBooleanExtra("PARAM_CANCELABLE", activity.cancelable!!)
    }
}
