// Stands in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase:firebase-messaging).
// The push host delivers a message by starting the app's subclass with an intent whose extras are
// the message: its data and, for a notification message ("gcm.n.e" = "1"), the notification keys
// "gcm.n.title", "gcm.n.body", "gcm.n.android_channel_id", "gcm.n.click_action". As for an app in
// the background, a notification message is shown by the host: on the channel the message names,
// else the one the manifest's com.google.firebase.messaging.default_notification_channel_id names,
// else a fallback channel; tapping it opens the click action, or else the app's launch activity,
// with the message data as extras. A data message goes to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    private static final String FALLBACK_CHANNEL = "fcm_fallback_notification_channel";
    private static int notificationIds;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void handleIntent(Intent intent) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null && !key.startsWith("gcm.n.")) {
                    data.put(key, value.toString());
                }
            }
        }
        if (extras != null && "1".equals(extras.getString("gcm.n.e"))) {
            showNotification(extras, data);
        } else {
            onMessageReceived(new RemoteMessage(data));
        }
    }

    private void showNotification(Bundle message, Map<String, String> data) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        String channel = message.getString("gcm.n.android_channel_id");
        Bundle meta = null;
        int icon = 0;
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            meta = app.metaData;
            icon = app.icon;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (channel == null || manager.getNotificationChannel(channel) == null) {
            channel = meta == null ? null : meta.getString("com.google.firebase.messaging.default_notification_channel_id");
        }
        if (channel == null || manager.getNotificationChannel(channel) == null) {
            channel = FALLBACK_CHANNEL;
            manager.createNotificationChannel(new NotificationChannel(channel, "Misc", NotificationManager.IMPORTANCE_DEFAULT));
        }
        if (meta != null && meta.getInt("com.google.firebase.messaging.default_notification_icon") != 0) {
            icon = meta.getInt("com.google.firebase.messaging.default_notification_icon");
        }
        String action = message.getString("gcm.n.click_action");
        Intent open = action != null
                ? new Intent(action).setPackage(getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                : getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent tap = null;
        if (open != null) {
            open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            for (Map.Entry<String, String> entry : data.entrySet()) {
                open.putExtra(entry.getKey(), entry.getValue());
            }
            tap = PendingIntent.getActivity(this, ++notificationIds, open, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        Notification notification = new Notification.Builder(this, channel)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(message.getString("gcm.n.title"))
                .setContentText(message.getString("gcm.n.body"))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        manager.notify("FCM-Notification:" + System.currentTimeMillis(), 0, notification);
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
