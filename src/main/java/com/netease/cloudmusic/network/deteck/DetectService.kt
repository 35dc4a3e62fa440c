/*
 * Runs a started, unbound Android service that, while alive, watches network health and this app's
 * traffic on two background coroutine loops. On creation it launches the detection loop, only when
 * the AB group or a debuggable build enables it, and the traffic loop in every case; onDestroy
 * cancels both. The detection loop asks NetworkDetector to evaluate the network with a remotely
 * configured DetectConfig and posts or cancels one diagnose notification, tracked by the
 * notificationShown flag. The traffic loop has TrafficTracer compare this uid's received and sent
 * bytes against configured windows and report to Monitor when one is exceeded.
 */
package com.netease.cloudmusic.network.deteck

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.TrafficStats
import android.os.Build
import android.os.IBinder
import android.os.Process
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.AppContext
import app.ServiceFacade
import app.log2.DebugLog
import app.util4.AppUtils
import app.util4.DeviceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.cronet.NetworkStatus
import detect.http.NetworkDetector
import diagnose.SignalQuality
import org.json.JSONException
import org.json.JSONObject

class DetectService : Service() {

    companion object {
        /**
         * Read once per process: the custom config key is converted to DetectConfig, and a missing
         * config service or any parse failure falls back to a default DetectConfig.
         */
        private val detectConfigLazy = lazy {
            ServiceFacade.getService(ICustomConfig::class.java)?.run {
                try {
                    val obj = getMainAppCustomConfig(com.alibaba.fastjson.JSONObject(), "network#detectConfig")
                    obj.toJavaObject(DetectConfig::class.java)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    DetectConfig()
                }
            } ?: DetectConfig()
        }

        private fun getDetectConfig() = detectConfigLazy.value

        /**
         * These values are copied from the config when the companion is initialized, so config
         * changes after that are not picked up by this class.
         */
        private val minDetectIntervalMillis = getDetectConfig().minDetectInterval

        private val maxDetectIntervalMillis = getDetectConfig().maxDetectInterval

        private val connectTimeOutMillis = getDetectConfig().connectTimeOutMillis

        private val failCountLimit = getDetectConfig().failCountLimit

        /**
         * True only when the AB test puts the device in group "t2" for "network-detect", or in any
         * debuggable build; a missing AB service yields null, which fails the comparison.
         */
        private val detectEnabledLazy = lazy {
            ServiceFacade.getService(IABTestManager::class.java)?.checkBelongToWhichGroup("network-detect") == "t2" || AppUtils.isDebuggable()
        }

        private fun isDetectServiceOpen() = detectEnabledLazy.value

        /**
         * Failures never propagate to the caller; an IllegalStateException is additionally
         * reported through SignalQuality with its message.
         */
        @JvmStatic
        fun start(context: Context) {
            try {
                context.startService(Intent(context, DetectService::class.java))
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                SignalQuality.reportActive("DetectServiceStartError", "error", e.message.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Stopping a running service leads to onDestroy, which cancels both loops.
         */
        @JvmStatic
        fun stop(context: Context) {
            try {
                context.stopService(Intent(context, DetectService::class.java))
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                SignalQuality.reportActive( "DetectServiceStopError", "error", e.message.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private var detectJob: Job? = null
    private var trafficJob: Job? = null
    /**
     * Set when the diagnose notification is posted and cleared when it is cancelled, so a network
     * that keeps failing does not post again on every check.
     */
    private var notificationShown = false
    /**
     * Lazy so the tracer, whose fields read uid, is created only after the service instance,
     * including uid declared further down, is fully constructed.
     */
    private val trafficTracerLazy = lazy { TrafficTracer() }

    /**
     * Keeps a baseline of received and sent kilobytes plus a timestamp, and on each check measures
     * the change since that baseline against the configured list of windows.
     */
    private inner class TrafficTracer {

        private val traceConfigLazy = lazy {
            val traceConfig = ServiceFacade.getService(ICustomConfig::class.java)?.run {
                try {
                    val obj = getMainAppCustomConfig(com.alibaba.fastjson.JSONObject(), "network#networkTrafficConfig")
                    obj.toJavaObject(NetworkTrafficTraceConfig::class.java)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    NetworkTrafficTraceConfig()
                }
            }
            traceConfig ?: NetworkTrafficTraceConfig()
        }

        private val bytesPerKb = 1024

        private val millisPerSecond = 1000

        /**
         * The baseline is taken when the tracer is created, which is during the first traffic
         * check, so that check sees a delta near zero.
         */
        private var lastRxKb = TrafficStats.getUidRxBytes(uid) / bytesPerKb

        private var lastTxKb = TrafficStats.getUidTxBytes(uid) / bytesPerKb

        private var lastTimeSeconds = SystemClock.elapsedRealtime() / millisPerSecond

        init {
            // Default thresholds when the remote config provides none
            if (getTraceConfig().traceConfigs.isEmpty()) {
                getTraceConfig().traceConfigs.add(NetworkTrafficTracePair(1, 512))
                getTraceConfig().traceConfigs.add(NetworkTrafficTracePair(60, 1024))
                getTraceConfig().traceConfigs.add(NetworkTrafficTracePair(1440, 5 * 1024))
            }
        }

        fun getTraceConfig() = traceConfigLazy.value

        fun checkTraffic() {
            val uidRxKb = TrafficStats.getUidRxBytes(uid) / bytesPerKb
            val uidTxKb = TrafficStats.getUidTxBytes(uid) / bytesPerKb
            val currentTimeSeconds = SystemClock.elapsedRealtime() / millisPerSecond
            DebugLog.logDebug("NetworkTracer", "uidRxKBytes is $uidRxKb,currentTimeSeconds is $currentTimeSeconds")
            // The kilobyte delta is divided by 1024 again; for example 600 * 1024 KB received
            // since the baseline gives 600, and 90 s elapsed gives realMinutes 1.5.
            val realTraffic = (uidRxKb - lastRxKb).toFloat() / bytesPerKb
            val realUpTraffic = (uidTxKb - lastTxKb).toFloat() / bytesPerKb
            val realMinutes = (currentTimeSeconds - lastTimeSeconds) / 60.0f
            for (item in getTraceConfig().traceConfigs) {
                // The first entry in list order that matches wins. The baseline moves after a report,
                // or once the measured span is longer than every configured window.
                if (realTraffic >= item.rxMs && realMinutes <= item.timeMinutes) {
                    DebugLog.logDebug("NetworkTracer", "network traffic exceeds! real traffic is $realTraffic,time is $realMinutes")
                    // A JSON failure still sends the report, with an empty message.
                    val info = try {
                        JSONObject().apply {
                            put("realRxMs", realTraffic)
                            put("realTxMs", realUpTraffic)
                            put("realTimeMinutes", realMinutes)
                        }.toString()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        ""
                    }
                    ServiceFacade.getService(Monitor::class.java)?.logActiveReport("NetworkTracer", 1.0, "warn", "message", info)
                    lastRxKb = uidRxKb
                    lastTxKb = uidTxKb
                    lastTimeSeconds = currentTimeSeconds
                    break
                }
            }
            // When the elapsed span is longer than every window, no entry can match any more, so
            // the baseline restarts and later deltas measure a fresh span.
            if (getTraceConfig().traceConfigs.all { realMinutes > it.timeMinutes }) {
                lastRxKb = uidRxKb
                lastTxKb = uidTxKb
                lastTimeSeconds = currentTimeSeconds
            }
        }
    }

    private var detectEnabled = true

    /**
     * The detection loop sleeps this long between checks; it starts at the configured maximum
     * interval.
     */
    private var detectIntervalMillis = maxDetectIntervalMillis

    /**
     * The traffic loop runs checkTraffic every 5 seconds.
     */
    private var trafficIntervalMillis = 5000L

    private val notificationManagerLazy = lazy {
        NotificationManagerCompat.from(AppContext.getInstance().applicationContext)
    }

    private fun getTrafficTracer() = trafficTracerLazy.value

    private fun getNotificationManager() = notificationManagerLazy.value

    /**
     * A passing evaluation removes any posted notification; a failing one posts it only when
     * shouldNotify allows.
     */
    private fun checkNetworkState() {
        if (NetworkDetector.evaluateNetwork(getDetectConfig())) {
            if (notificationShown) {
                cancelNotification()
            }
        } else {
            if (shouldNotify()) {
                showNotification()
            }
        }
    }

    /**
     * Returns early when detection is disabled, because startDetectLoop then created neither a job
     * nor a notification.
     */
    private fun stopDetection() {
        if (!isDetectServiceOpen()) {
            return
        }
        if (notificationShown) {
            getNotificationManager().cancel(53173)
            notificationShown = false
        }
        detectJob?.cancel()
    }

    private fun stopTrafficJob() {
        trafficJob?.cancel()
    }

    /**
     * Allows a post only once until it is cancelled, only if the user permits notifications, and,
     * outside debuggable builds, only while DiagnoseActivity.hasDiagnose is false.
     */
    private fun shouldNotify(): Boolean {
        if (notificationShown) {
            return false
        }
        if (!getNotificationManager().areNotificationsEnabled()) {
            return false
        }
        return AppUtils.isDebuggable() || !DiagnoseActivity.hasDiagnose
    }

    private val uid = Process.myUid()

    @TargetApi(23)
    private fun showNotification() {
        val ctx = AppContext.getInstance().applicationContext
        // Channels exist from API 26; creating the same channel id again on each post is accepted
        // by the platform.
        if (Build.VERSION.SDK_INT >= 26) {
            val c = NotificationChannel(
                "network_detect",
                "Network Detect Notifications",
                NotificationManagerCompat.IMPORTANCE_DEFAULT
            )
            c.description = "This is the channel used for network detecct"
            getNotificationManager().createNotificationChannel(c)
        }
        val sntIntent = DiagnoseActivity.getPendingIntent(ctx)
        // FLAG_ONE_SHOT lets the tap intent fire once, and FLAG_IMMUTABLE keeps its contents
        // fixed.
        val sntPendingIntent = PendingIntent.getActivity(
            ctx,
            0,
            sntIntent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(ctx, "network_detect")
            .setContentTitle("提示")
            .setContentText("检测到您当前的网络无法连接，点击进行网络诊断")
            .setContentIntent(sntPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setSmallIcon(DeviceUtils.getPlayliveNotifyIcon())
            .build()
        // stopDetection and cancelNotification use this same id to remove the notification.
        getNotificationManager().notify(53173, notification)
        notificationShown = true
        SignalQuality.reportActive( "NetworkNotify", "network", NetworkStatus.getNetworkType())
    }

    private fun startDetectLoop() {
        if (!isDetectServiceOpen()) {
            return
        }
        // Each loop gets its own scope that is not tied to the service, so only the cancel calls
        // from onDestroy stop it; the first check runs before any delay.
        detectJob = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                checkNetworkState()
                delay(detectIntervalMillis)
            }
        }
    }

    private fun startTrafficLoop() {
        trafficJob = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                getTrafficTracer().checkTraffic()
                delay(trafficIntervalMillis)
            }
        }
    }

    /**
     * Also reports the cancellation with the current network type.
     */
    fun cancelNotification() {
        getNotificationManager().cancel(53173)
        notificationShown = false
        SignalQuality.reportActive("NetworkCancelNotify", "network", NetworkStatus.getNetworkType())
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Loops start once per service instance; repeated start calls reach only onStartCommand and
     * add no further loops.
     */
    override fun onCreate() {
        super.onCreate()
        startDetectLoop()
        startTrafficLoop()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopDetection()
        stopTrafficJob()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }
}
