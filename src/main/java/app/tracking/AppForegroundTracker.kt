/*
 * Reports app-activity analytics for one activity: a launch/login event once per process, and a
 * repeating heartbeat while the app is in the foreground. The foreground manager's callbacks set
 * the foreground flag and drive pollRunnable, which logs a beat and re-posts itself on the main
 * looper. The activity lifecycle registers the listener on create. On destroy it removes the
 * listener and clears pending posts. trackLaunch logs the launch event and starts the first beat.
 */
package app.tracking

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import app.AppContext
import app.ServiceLocator
import app.active.ActiveViewModel
import app.channel.ChannelProvider
import app.ext.orFalse
import app.login4.LoginManager
import app.statistic.StatisticHelper
import app.util4.CarrierUtils
import app.util4.DeviceInfoUtils
import app.util4.ScreenResolution
import app.util4.VersionInfo
import app.util4.observeLifecycle
import com.appsflyer.AppsFlyerLib
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppForegroundTracker(activity: FragmentActivity) {
    private val mainHandler = Handler(Looper.getMainLooper())

    // Logs an active heartbeat every 10 s for as long as the app stays in the foreground.
    private val pollRunnable = object : Runnable {
        override fun run() {
            // Dropping any pending post first keeps a single chain when run() is called directly
            // from the listener or trackLaunch, instead of stacking parallel 10 s loops.
            mainHandler.removeCallbacks(this)
            logActiveBeat(10000)
            // Re-posts only while foreground is true, so a call made after a background switch
            // logs one last beat and then stops.
            if (foreground) {
                mainHandler.postDelayed(this, 10000)
            }
        }
    }

    /**
     * When run, this only removes its own pending posts from the handler.
     */
    private val stopRunnable = object : Runnable {
        override fun run() {
            mainHandler.removeCallbacks(this)
        }
    }

    private val viewModel: ActiveViewModel by activity.viewModels()
    private var foreground = true
    /**
     * Skips onResumeHook on the first foreground callback, so the hook runs only when the app
     * returns from background.
     */
    private var firstForeground = true

    companion object {
        // Only the first launch within the process reports the login event.
        private var firstLogin = true
    }

    private val appGroundListener = object : AppGroundListener {
        override fun onAppBackground(fromActivity: Activity?) {
            foreground = false
            // foreground was cleared just above, so this logs one final beat without rescheduling;
            // the removeCallbacks below also drops any post still queued.
            pollRunnable.run()
            stopRunnable.run()
            mainHandler.removeCallbacks(pollRunnable)
        }

        override fun onAppForeground(toActivity: Activity?) {
            // Must be set before pollRunnable runs, or the chain would not re-post.
            foreground = true
            if (!firstForeground) {
                onResumeHook()
            }
            firstForeground = false
            pollRunnable.run()
            stopRunnable.run()
            mainHandler.removeCallbacks(stopRunnable)
        }
    }

    init {
        activity.observeLifecycle(
            onCreate = {
                ServiceLocator.getService(IAppGroundManager::class.java).addAppGroundListener(appGroundListener)
            },
            onDestroy = {
                ServiceLocator.getService(IAppGroundManager::class.java).removeAppGroundListener(appGroundListener)
                mainHandler.removeCallbacks(pollRunnable)
                mainHandler.removeCallbacks(stopRunnable)
            },
        )
    }

    private fun logLogin(channel: String, loginType: String, loginWay: String) {
        // Runs on the IO dispatcher in GlobalScope, so destroying the activity does not cancel the
        // log.
        GlobalScope.launch(Dispatchers.IO) {
            StatisticHelper.log(
                "activeclient", "mspm", "33.P25.S000.M000.K0000.23287",
                "channel", channel,
                "type", loginType,
                "devicetype", Build.MODEL,
                "resolution", ScreenResolution.getScreenResolution(),
                "carrier", CarrierUtils.carrierName(),
                "network", DeviceInfoUtils.getNetworkTypeName(),
                "wifimac", DeviceInfoUtils.getWifiMac(AppContext.getContext()),
                "flowfree", "0",
                "androidid", Settings.Secure.getString(AppContext.getContext().contentResolver, "android_id"),
                "imei", DeviceInfoUtils.getImei(AppContext.getContext()),
                "versioncode", NeteaseMusicUtils.getVersionCode(AppContext.getContext()),
                "brand", Build.BRAND,
                "manufacturer", Build.MANUFACTURER,
                "buildver", VersionInfo.getBuildNumber(AppContext.getContext()),
                "loginway", loginWay,
            )
        }
    }

    private fun logActiveBeat(delayMillis: Long) {
        val profile = LoginManager.getProfile()
        // Gender is "2" only when a profile exists and reports female; a missing profile yields
        // "1".
        val gender = if (profile?.isFemale.orFalse()) "2" else "1"
        // _time carries the interval passed in, which is 10000 ms when called from pollRunnable.
        StatisticHelper.logWithMspm("activebeat", "35.P1.S000.M000.K1.29557", "_time", delayMillis, "gender", gender)
    }

    fun trackLaunch(activity: FragmentActivity) {
        val intent = activity.intent
        val channel = ChannelProvider.getChannel(activity)

        // firstLogin lives in the companion, so every tracker in the process shares it, and it
        // flips to false after the first call.
        if (firstLogin) {
            // A missing or empty type becomes "logined"; a missing method becomes "unknown", but
            // an empty method string passes through unchanged.
            val loginType = intent.getStringExtra("EXTRA_LOGIN_TYPE").orEmpty().ifEmpty { "logined" }
            val loginMethod = intent.getStringExtra("EXTRA_LOGIN_METHOD") ?: "unknown"
            logLogin(channel, loginType, loginMethod)
        }
        firstLogin = false

        // Starts the heartbeat; foreground defaults to true, so it keeps re-posting until a
        // background callback arrives.
        pollRunnable.run()
    }

    private fun onResumeHook() {
    }

    fun setAppsFlyerUserId(intent: Intent, uid: String) {
        // uid only gates the call; the ID actually set comes from the session service's strUserId.
        if (uid.isNotEmpty()) {
            AppsFlyerLib.getInstance().setCustomerUserId(ServiceLocator.getService(ISession::class.java).strUserId)
        }
    }
}
