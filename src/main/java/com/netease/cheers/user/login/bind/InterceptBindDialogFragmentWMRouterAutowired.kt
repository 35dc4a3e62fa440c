/*
 * Copies `InterceptBindDialogFragment`'s arguments into its public fields. Missing strings become
 * empty, while a missing boolean reads false and a missing int reads 0.
 */
package com.netease.cheers.user.login.bind

import autowired.AutowiredInjector
import autowired.AutowiredService
import router.RouterManager

// Copies the fragment's arguments into its fields
class `InterceptBindDialogFragment$$WMRouter$$Autowired` : AutowiredInjector {
    private var service: AutowiredService? = null
    override fun inject(service: Any?) {
        this.service = RouterManager.getService(AutowiredService::class.java)
        // The cast throws unless the target is an `InterceptBindDialogFragment`.
        val target = service as InterceptBindDialogFragment
        // A fragment without arguments fails here with a `NullPointerException`.
        val bundle = target.arguments!!
        target.message = bundle.getString("message") ?: ""
        target.title = bundle.getString("title") ?: ""
        target.canSkip = bundle.getBoolean("canSkip")
        target.source = bundle.getInt("source")
        target.type = bundle.getString("type") ?: ""
        target.gifts = bundle.getString("gifts") ?: ""
    }
}
