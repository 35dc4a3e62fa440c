/*
 * Copies the "EXTERNAL_URI_REQUEST" parcelable extra from a LoadingActivity's intent into its
 * externalUri field. The router looks the class up through the name format noted below.
 */
package com.netease.cheers.app

import android.net.Uri
import autowired.AutowiredInjector
import autowired.AutowiredService
import router.RouterManager

// The router finds this class by the name "<target class>$$WMRouter$$Autowired".
open class `LoadingActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var service: AutowiredService? = null

    override fun inject(obj: Any?) {
        service = RouterManager.getService(AutowiredService::class.java)
        // The unchecked cast throws if obj is null or is not a LoadingActivity.
        val target = obj as LoadingActivity
        target.externalUri = target.intent.getParcelableExtra<Uri?>("EXTERNAL_URI_REQUEST")
    }
}
