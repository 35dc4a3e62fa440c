/*
 * Wraps the SmAntiFraud SDK as an AntiCheatProvider. init stores the application context, the SDK
 * options and the callback, then updateConfig copies the callback's enabled flag and paths into
 * atomic fields that isAvailable and getPaths read. getDefaultToken starts SDK creation through
 * checkInit on demand and tries again on later calls until creation succeeds or the retry limit is
 * passed. It returns the SDK device id, or an empty string. Creation needs init to have set the
 * lateinit context first.
 */
package anticheat

import android.annotation.SuppressLint
import android.content.Context
import app.log2.DebugLog
import app.util4.AppUtils
import com.ishumei.smantifraud.SmAntiFraud
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

@SuppressLint("StaticFieldLeak")
object AntiFraudManager: AntiCheatProvider {

    private lateinit var context: Context
    /**
     * Counts creation attempts; initSdkAsync raises it and checkInit compares it with
     * maxRetryTime.
     */
    @Volatile
    private var retryCount = 0
    @Volatile
    private var ready = false
    private var callback: AntiCheatCallback? = null
    private var maxRetryTime = 5
    private var organization = ""
    private var appId = ""
    private var publicKey = ""
    private var area = ""
    private var url = ""
    private var confUrl = ""
    private var ainfoKey = ""
    // 1: available, 0: unavailable
    private val status = AtomicInteger(1)
    /**
     * Replaced only while the callback reports enabled, so disabling keeps the last list.
     */
    private val paths = AtomicReference<List<String>>(emptyList())
    @Volatile
    private var initTime = 0L

    private fun checkInit() {
        if (ready) return
        // Attempts stop once the count exceeds the limit: with maxRetryTime 5, counts 0 through 5
        // pass, allowing up to six creation attempts.
        if (retryCount > maxRetryTime) return
        AntiFraudLog.log("generate", "SmAntiFraud checkInit retryTime = $retryCount, maxRetryTime = $maxRetryTime", "", true)
        initSdkAsync()
    }

    private fun fetchDeviceId(): String = runCatching {
        // Records readiness before this call, so the 2-second wait applies only to the call that
        // sees the SDK become ready.
        val first = ready
        checkInit()
        if (ready) {
            AntiFraudLog.log("get", "SmAntiFraud deviceId is available", "", true)
            if (!first) {
                // 第一次初始化需要休眠2s
                runBlocking { delay(2000) }
            }
            SmAntiFraud.getDeviceId()
        } else {
            AntiFraudLog.log("get", "SmAntiFraud deviceId is unavailable", "", true)
            ""
        }
    }.getOrElse {
        AntiFraudLog.log("get", "SmAntiFraud getToken fail", "", true)
        ""
    }

    private fun initSdkAsync() = runOnMainThread {
        runCatching {
            // Incremented before creation, so failed or throwing attempts also use up retries.
            retryCount++
            DebugLog.logMessage("AntiCheatModule", "SmAntiFraud init >>>>>")
            val smOption = SmAntiFraud.SmOption().apply {
                setOrganization(organization)
                setAppId(appId)
                setPublicKey(publicKey)
                if (area.isNotEmpty()) {
                    setArea(area)
                }
                if (url.isNotEmpty()) {
                    setUrl(url)
                }
                if (confUrl.isNotEmpty()) {
                    setConfUrl(confUrl)
                }
                if (ainfoKey.isNotEmpty()) {
                    setAinfoKey(ainfoKey)
                }
                // These collection items are excluded on every attempt.
                setNotCollect(setOf("sensor", "sensorsData", "sdCacheLimit", "b25"))
            }
            initTime = System.currentTimeMillis()
            // A false result leaves ready false, so the next fetchDeviceId tries again while
            // within the retry limit.
            ready = SmAntiFraud.create(context, smOption)
            DebugLog.logMessage("AntiCheatModule", "SmAntiFraud initSuccess = $ready")
            AntiFraudLog.log("generate", "SmAntiFraud init initSuccess = $ready", "", true)
        }.onFailure { e ->
            AntiFraudLog.log("generate", "SmAntiFraud init crash", "", true)
            if (AppUtils.isDebuggable()) {
                e.printStackTrace()
            }
        }
        Unit
    }

    fun init(context: Context, config: Map<String, Any>, antiCheatCallback: AntiCheatCallback) {
        // Keeps the application context, so the singleton holds no shorter-lived Context.
        this.context = context.applicationContext
        // A non-Int or non-positive retryTime falls back to 5; for example, 0 or "3" both give 5.
        maxRetryTime = (config["retryTime"] as? Int ?: 5).takeIf { it > 0 } ?: 5
        organization = config["organization"] as? String ?: ""
        appId = config["appId"] as? String ?: ""
        publicKey = config["publicKey"] as? String ?: ""
        area = config["area"] as? String ?: ""
        url = config["url"] as? String ?: ""
        confUrl = config["confUrl"] as? String ?: ""
        ainfoKey = config["ainfoKey"] as? String ?: ""
        callback = antiCheatCallback
        // Status and paths are refreshed from the new callback straight away.
        updateConfig()
    }

    fun updateConfig() {
        AntiFraudLog.log("generate", "SmAntiFraud updateConfig", "", true)
        // With no callback, status and paths keep their previous values.
        callback?.apply {
            if (isEnabled()) {
                paths.getAndSet(getPaths())
                AntiFraudLog.log("generate", "SmAntiFraud status is available", "", true)
                status.getAndSet(1)
            } else {
                status.getAndSet(0)
                AntiFraudLog.log("generate", "SmAntiFraud status is unavailable", "", true)
            }
        }
    }

    /**
     * Can block the calling thread for 2 seconds on the call where the SDK first becomes ready.
     */
    override fun getDefaultToken(): String = fetchDeviceId()

    override fun isAvailable(): Int = status.get()

    override fun getPaths(): List<String> = paths.get()

}
