/*
 * Push router for FCM: it sends tapped-notification intents to FcmHelper and maps register and
 * quit onto FcmPushManager.
 */
package com.netease.cloudmusic.core.fcm;

import android.content.Intent;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.push.IPushService;

import app.push.PushRouter;

public class FcmService implements PushRouter, INoProguard {

    @Override
    public boolean routerFcm(Intent intent) {
        return FcmHelper.handleClickIntent(intent);
    }

    @Override
    public void register() {
        IPushService pushService = FcmPushManager.getInstance();
        // Called before registerPush so that, while no token exists yet, the manager defers server
        // registration until the fetched token arrives.
        pushService.setUserAccount("");
        pushService.registerPush();
    }

    @Override
    public void quit() {
        FcmPushManager.getInstance().unRegisterPush(null);
    }

}
