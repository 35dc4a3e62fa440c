/*
 * Router-side injector that copies the "appKey" intent extra into WeAppManagerActivity.appKey,
 * which stays null when the extra is absent.
 */
package com.netease.cloudmusic.live.webcache.manager

import autowired.AutowiredInjector
import autowired.AutowiredService
import router.RouterManager

class `WeAppManagerActivity$$WMRouter$$Autowired` : AutowiredInjector {

    private var routerService: AutowiredService? = null

    override fun inject(obj: Any) {
        routerService = RouterManager.getService(AutowiredService::class.java)
        // The cast throws if inject gets any other object.
        val objT = obj as com.netease.cloudmusic.live.webcache.manager.WeAppManagerActivity

        objT.appKey = objT.intent.getStringExtra("appKey")
    }

}
