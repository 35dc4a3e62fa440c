/*
 * Contract for push services: init with the application, register, route a push intent and quit,
 * plus a shared RECEIVE_PUSH_EVENT name.
 */
package com.netease.appcommon.push

import android.app.Application
import android.content.Intent
import com.netease.cloudmusic.INoProguard

interface ICheersPushService : INoProguard {

    companion object {
        const val RECEIVE_PUSH_EVENT = "RECEIVE_PUSH_EVENT"
    }

    fun init(application: Application)

    fun routerPush(intent: Intent?)

    fun register()

    fun quit()

}
