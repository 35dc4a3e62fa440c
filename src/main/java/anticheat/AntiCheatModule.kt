/*
 * Serves anti-cheat tokens from the SecurityCollector service and holds the switch and path list
 * that interceptors read. init copies config values and the callback, then refreshStatus sets the
 * status and paths atomics from the callback. The first token fetch starts one-time collector
 * initialization with the stored product name and options, so init should run before it.
 */
package anticheat

import android.content.Context
import app.ServiceFacade
import app.log2.DebugLog
import logging.Logger2
import security.SecurityCollector
import security.SecurityOptions
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

object AntiCheatModule : AntiCheatProvider {

    /**
     * watchman相关配置
     */
    private var watchmanConfig: SecurityOptions? = null
    private var businessId: String = ""

    private var spFile = ""
    private var productName = ""

    /**
     * 开关回调
     */
    private var callback: AntiCheatCallback? = null

    /**
     * 1 means available and 0 disabled; starting at 1 makes isAvailable positive even before init,
     * while paths stay empty.
     */
    private val status = AtomicInteger(1) //token可用状态

    private val paths = AtomicReference<List<String>>(emptyList())

    /**
     * Reset to false when initialization fails, so a later token fetch tries again.
     */
    private val initialized = AtomicBoolean() //标识初始化状态

    /**
     * 状态可用时获取token
     */
    fun getTokenIfAvailable(businessID: String = businessId): String =
        if (status.get() > 0) {
            fetchToken(businessID)
        } else {
            ""
        }

    /**
     * 获取token，首次调用时初始化watchman
     */
    private fun fetchToken(businessID: String): String {
        initWatchman()
        return ServiceFacade.getService(SecurityCollector::class.java).token
    }

    /**
     * 初始化watchman
     */
    private fun initWatchman(): Boolean {
        // Only the first caller starts initialization; others return false and read the token
        // straight away, possibly before collection has finished.
        if (!initialized.compareAndSet(false, true)) {
            return false
        }
        val configCopy = watchmanConfig
        // On the main thread this block runs later on the IO dispatcher and the method returns at
        // once; elsewhere it runs inline.
        runOnMainThread {
            try {
                DebugLog.logMessage("AntiCheatModule", "watchman init >>>>>")
                if (configCopy == null) {
                    ServiceFacade.getService(SecurityCollector::class.java).collect(productName)
                } else {
                    ServiceFacade.getService(SecurityCollector::class.java).collectWithOptions(productName, configCopy)
                }
                DebugLog.logMessage("AntiCheatModule", "watchman init <<<<<<")
            } catch (e: Throwable) {
                Logger2.logError("init watchman failed by ${e.message}")
                e.printStackTrace()
                initialized.getAndSet(false)
            }
        }
        // True means this call started initialization, not that it succeeded.
        return true
    }

    override fun getDefaultToken(): String {
        return fetchToken(businessId)
    }

    override fun getPaths(): List<String> {
        return paths.get()
    }

    override fun isAvailable(): Int {
        return status.get()
    }

    /**
     * 读取配置并刷新状态
     */
    fun init(context: Context, config: Map<String, Any>, antiCheatCallback: AntiCheatCallback) {
        // Missing or wrongly typed strings fall back to an empty string.
        spFile = config["spFile"] as? String ?: ""
        productName = config["productName"] as? String ?: ""
        businessId = config["businessId"] as? String ?: ""
        val channelName = config["channel"] as? String
        val collectApk = config["collectApk"] as? Boolean ?: false
        val collectSensor = config["collectSensor"] as? Boolean ?: false
        val initDInfo = config["initDInfo"] as? Boolean ?: true
        watchmanConfig = SecurityOptions(
                collectApk = collectApk,
                collectSensor = collectSensor,
        )
        this.callback = antiCheatCallback
        refreshStatus()
    }

    /**
     * 根据AntiCheatCallback刷新可用状态和paths
     */
    fun refreshStatus() {
        val callback = callback ?: return
        if (callback.isEnabled()) {
            // Paths change only while enabled; disabling keeps the old list, but status 0 stops
            // injection.
            paths.getAndSet(callback.getPaths())
            status.getAndSet(1)
        } else {
            status.getAndSet(0)
            InterceptorFactory.reportTokenMissing("generate","anti status is unavailable","",true)
        }
    }
}
