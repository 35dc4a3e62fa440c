/*
 * Adapts FCM to the BaseTask interface that FcmPushManager drives. start fetches the token and
 * stores it through setDeviceToken, stop deletes the token at Firebase, and showError does
 * nothing.
 */
package com.netease.cloudmusic.core.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import ui.base.BaseTask;

public class FcmPushClient extends BaseTask {

    private static void applyDeviceToken(String token) {
        FcmPushManager.getInstance().setDeviceToken(token);
    }

    public FcmPushClient(Context context) {
        super(context);
    }

    @Override
    public void showError(String errorType) {
        
    }

    @Override
    public void start() {
        FcmHelper.fetchToken(token -> {
            // Runs inside the runnable given to ThreadUtils.execute; setDeviceToken may go on to
            // register the token with the server.
            applyDeviceToken(token);
        });
    }

    @Override
    public void stop() {
        FirebaseMessaging.getInstance().deleteToken();
    }

}
