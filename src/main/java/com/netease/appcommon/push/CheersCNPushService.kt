/*
 * Push service in which every operation is a no-op; CheersPushFactory returns it when
 * isGoogleVersion is false.
 */
package com.netease.appcommon.push

import android.app.Application
import android.content.Intent

class CheersCNPushService : ICheersPushService {

    override fun init(application: Application) {
    }

    override fun routerPush(intent: Intent?) {
    }

    override fun register() {
    }

    override fun quit() {
    }

}
