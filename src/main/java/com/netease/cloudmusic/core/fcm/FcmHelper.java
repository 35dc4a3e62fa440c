/*
 * Fetches the FCM registration token for a callback and checks a tapped-notification intent for a
 * push payload. fetchToken asks Firebase for the token, then reportFcmToken moves the handling
 * into a runnable given to ThreadUtils.execute. There, failures are logged and only a non-empty
 * token reaches onToken. handleClickIntent parses the intent's payload through FcmPushManager and
 * forwards it as a click only when the payload names a resource URL.
 */
package com.netease.cloudmusic.core.fcm;

import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.netease.cloudmusic.push.PushMeta;

import app.log2.DebugLog;
import app.ThreadUtils;
import app.util4.AppUtils;
import app.util4.ToastUtils;

public class FcmHelper {

    /**
     * True when resUrl is non-empty, otherwise only when resUrls has at least one element; for
     * example, resUrl "" with an empty resUrls array gives false.
     */
    private static boolean hasResUrl(PushMeta pushMeta) {
        if (TextUtils.isEmpty(pushMeta.resUrl)) {
            return !(pushMeta.resUrls == null || pushMeta.resUrls.length <= 0);
        } else {
            return true;
        }
    }

    private static void reportFcmToken(ContactRemovedEvent callback, Task<String> task) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // On failure the callback is never called; the exception is logged, shown as a
                // toast in debuggable builds and reported as a statistics event.
                if (!task.isSuccessful()) {
                    DebugLog.logDebug("FcmHelper", "Fetching FCM registration token failed " + task.getException());
                    if (AppUtils.isDebuggable()) {
                        ToastUtils.show("fail get fcm token " + task.getException());
                    }
                    FcmUtils.logEvent("sysdebug", "mspm", "fcm",
                            "target", "registerFireBaseTokenError",
                            "exception", task.getException() + "");
                    return;
                }

                String token = task.getResult();
                if (AppUtils.isDebuggable()) {
                    DebugLog.logDebug("FcmHelper", "fetch fcm token is " + token);
                    ToastUtils.show("success get fcm token and ready to report " + token);
                }
                // A successful task whose token is null or empty is dropped without calling the
                // callback.
                if (!TextUtils.isEmpty(token)) {
                    callback.onToken(token);
                }

            }
        });

    }

    public static void fetchToken(ContactRemovedEvent callback) {
        // getToken is asynchronous; this listener runs once the task completes, whether it
        // succeeded or not.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            reportFcmToken(callback, task);
        });
    }

    /**
     * 处理消息
     */
    public static boolean handleClickIntent(Intent intent) {
        if (intent != null) {
            BaseBundle bundle = intent.getExtras();
            if (bundle != null) {
                String payload = bundle.getString("payload");
                DebugLog.logDebug("FcmHelper", "receive payload is " + payload);
                if (!TextUtils.isEmpty(payload)) {
                    final PushMeta pushMeta = FcmPushManager.getInstance().decodePushMeta(payload);
                    // The payload is parsed here only as a check; onNotificationMessageClicked
                    // parses the same string again. Only this path returns true, so false means
                    // the intent carried no usable payload.
                    if (pushMeta != null && hasResUrl(pushMeta)) {
                        FcmPushManager.getInstance().onNotificationMessageClicked(payload);
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
