/*
 * Registers the app's low-importance notification channel with badge, vibration, sound and lights
 * turned off. It returns early below Android O or when no NotificationManager is available.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import app.AppContext
import res.EventName

object NotificationChannels {
    fun createChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = AppContext.getContext().getSystemService(NotificationManager::class.java) ?: return
        // The id is fixed, so repeated calls target the same channel, and Android keeps the
        // existing channel's importance.
        val channel = NotificationChannel(
            "netease_laike",
            AppContext.getContext().getString(EventName.notificationChannelName),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
                setShowBadge(false)
                enableVibration(false) //关闭震动
                vibrationPattern = longArrayOf(0)
                setSound(null, null) //关闭声音
                enableLights(false) // 关闭闪光
            }
        //注册NotificationChannel
        manager.createNotificationChannel(channel)

    }
}
