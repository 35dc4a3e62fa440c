package com.netease.appcommon.push

import android.app.Application
import android.content.Intent
import app.ServiceFacade
import app.push.PushRouter
import com.netease.cloudmusic.core.fcm.FcmInitializer
import push.PushConfig

/**
 * Push service chosen when isGoogleVersion is true: Firebase Cloud Messaging. init sets up FCM
 * and registers its PushRouter; the other operations go to that router.
 */
class CheersGooglePushService : ICheersPushService {

    override fun init(application: Application) {
        FcmInitializer.initialize(
            application,
            PushConfig.PushConfigBuilder()
                .setListener(MemePushListener(application))
                .build()
        )
    }

    override fun routerPush(intent: Intent?) {
        ServiceFacade.getService(PushRouter::class.java)?.routerFcm(intent)
    }

    override fun register() {
        ServiceFacade.getService(PushRouter::class.java)?.register()
    }

    override fun quit() {
        ServiceFacade.getService(PushRouter::class.java)?.quit()
    }

}
