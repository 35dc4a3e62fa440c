/*
 * Wires FCM into the app: it registers FcmPushManager as the push service, initializes it with the
 * config and an FcmPushClient, and registers FcmService as the push router.
 */
package com.netease.cloudmusic.core.fcm;

import android.app.Application;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.push.IPushService;

import push.PushConfig;
import app.push.PushRouter;
import app.ServiceFacade;

public final class FcmInitializer {

    public static void initialize(@NonNull Application application, @NonNull PushConfig push) {
        ServiceFacade.registerInstance(IPushService.class, FcmPushManager.getInstance());
        FcmPushManager.getInstance().init(application, push,new FcmPushClient(application));
        ServiceFacade.registerInstance(PushRouter.class, new FcmService());
        // While the manager has not registered yet, quit just returns, because unRegisterPush
        // still sees isUnRegistered as true and is given a null listener.
        ServiceFacade.getService(PushRouter.class).quit();
    }

}
