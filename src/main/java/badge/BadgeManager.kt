/*
 * Keeps an app-icon badge count for the logged-in user while the app is in the background, and
 * clears it when the app returns. When the app goes to the background, the listener registers the
 * push receiver for the RECEIVE_PUSH_EVENT action. Each push then increments the stored count and
 * shows it on the badge. On return to the foreground, the receiver is unregistered and both the
 * badge and the stored count are reset. registerAppGroundListener wires up this cycle.
 */
package badge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.login4.LoginManager
import badge2.BadgeDisplay
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.appground.AppGroundListenerCompat
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.live.im.session.runOffMainThread
import app.AppContext
import app.ServiceFacade
import app.ServiceLocator

object BadgeManager {
    /**
     * Set on background registration so the foreground path only unregisters after a registration
     * has happened.
     */
    private var receiverRegistered = false

    private fun refreshBadgeCount() {
        runOffMainThread {
            ServiceLocator.getService(BadgeDisplay::class.java)
                .removeBadge(AppContext.getInstance())
        }

        if (LoginManager.isLoggedIn()) {
            // Counts are kept per user, e.g. user 42 uses key badge_count_42, and resetting to 0
            // makes the next background push store 1.
            val key = "badge_count_${LoginManager.getUserId()}"
            BadgePrefs.put(key, 0)
        }
    }

    class PushBadgeReceiver : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            context ?: return
            if (intent?.action == "RECEIVE_PUSH_EVENT" && LoginManager.isLoggedIn()) {
                val key = "badge_count_${LoginManager.getUserId()}"
                // A missing key reads as 0, so the first push stores 1.
                val count = BadgePrefs.get(key, 0) + 1
                BadgePrefs.put(key, count)
                // The stored count keeps growing, but the badge shows at most 99, e.g. a stored
                // 150 is displayed as 99.
                runOffMainThread {
                    ServiceLocator.getService(BadgeDisplay::class.java)
                        .showBadge(context, if (count > 99) 99 else count)
                }
            }
        }
    }

    private val receiver = PushBadgeReceiver()

    class AppGroundListener : com.netease.cloudmusic.appground.AppGroundListener {
        override fun onAppBackground(fromActivity: Activity?) {
            val intentFilter = IntentFilter("RECEIVE_PUSH_EVENT")
            RegisterReceiverUtils.registerReceiver(receiver, intentFilter)
            receiverRegistered = true
        }

        override fun onAppForeground(toActivity: Activity?) {
            if(receiverRegistered) {
                AppContext.getInstance().unregisterReceiver(receiver)
            }
            refreshBadgeCount()
        }
    }

    fun registerAppGroundListener() {
        ServiceFacade.getService(IAppGroundManager::class.java).addAppGroundListener(AppGroundListener())
    }
}
