/*
 * Receives FCM deliveries. Intents with a "payload" extra are reported to FcmPushManager as
 * arrived notifications and rebroadcast. Data messages with a "payload" key are reported as
 * pass-through messages. New tokens are only logged here.
 */
package com.netease.cloudmusic.core.fcm;

import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.netease.nis.bugrpt.CrashHandler;

import java.util.Map;

import app.log2.DebugLog;

public class FcmNotificationService extends FirebaseMessagingService {

    private final String tag = "FcmNotificationService";


    @Override
    public void handleIntent(Intent intent) {
        // Exceptions from Firebase's own handling go to the crash reporter instead of escaping,
        // and the payload below is still processed.
        try {
            super.handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.uploadCatchedException(new RuntimeException("fcm exception:", e));
        }
        BaseBundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String payload = bundle.getString("payload");
        DebugLog.logDebug(tag, "receive payload is " + payload);
        if (!TextUtils.isEmpty(payload)) {
            FcmPushManager.getInstance().onNotificationMessageArrived(payload);
            // The raw payload is rebroadcast under the receive_notification_event action with the
            // same extra name, for any receiver of that action.
            Intent broadCastIntent = new Intent("receive_notification_event");
            broadCastIntent.putExtra("payload", payload);
            sendBroadcast(broadCastIntent);
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        DebugLog.logDebug(tag, "receive message " + remoteMessage.getData());

        Map<String, String> data = remoteMessage.getData();
        // Messages without data are ignored, and so are those whose data lacks a payload key.
        if (data.isEmpty()) {
            return;
        }
        String payload = data.get("payload");
        if (payload != null) {
            FcmPushManager.getInstance().onReceivePassThroughMessage(payload);
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // The token is not stored here; FcmPushManager gets it when FcmPushClient.start fetches
        // it.
        DebugLog.logDebug(tag, "onNewToken " + s);
    }

}
