/*
 * Copies intent extras into MainActivity's public fields when KRouter.inject runs; TAB_INDEX and
 * SECOND_TAB_INDEX fall back to the fields' current values when the extras are absent.
 */
package com.netease.cheers

import autowired.AutowiredInjector
import autowired.ParamSerializer
import router.RouterManager

open class `MainActivity$$WMRouter$$Autowired` : AutowiredInjector {
    private var service: ParamSerializer? = null

    // Injects autowired parameters
    override fun inject(`object`: Any) {
        service = RouterManager.getService(ParamSerializer::class.java)
        // Any other target type makes this cast throw.
        val target = `object` as MainActivity

        target.externalUri = target.intent.getParcelableExtra("EXTERNAL_URI_REQUEST")
        target.tabIndex = target.intent.getIntExtra("TAB_INDEX", target.tabIndex)
        target.secondTabIndex = target.intent.getIntExtra("SECOND_TAB_INDEX", target.secondTabIndex)
    }
}
