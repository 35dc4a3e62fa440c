/*
 * Supplies anti-cheat tokens from HTProtect, whose init is scheduled on the first token request
 * and again only after a failed init. init stores the product name, business id and length cap,
 * then applyCallbackStatus copies headers and paths from the callback and sets the availability
 * value the provider methods return. getAvailableToken runs the SDK call under runBlocking with a
 * 5-second withTimeoutOrNull, while a watchdog reports the calling thread's stack if the call is
 * still running after 10 seconds. Each step is logged to the monitor, and empty, failed or
 * over-long tokens come back as an empty string.
 */
package anticheat

import android.content.Context
import app.AppContext
import app.ServiceFacade
import com.netease.cloudmusic.monitor.Monitor
import com.netease.htprotect.HTProtect
import com.netease.htprotect.HTProtectConfig
import com.netease.htprotect.callback.HTPCallback
import app.log2.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger2
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

object TokenManager : AntiCheatProvider {
    /**
     * Starts at 1, stays 1 while the callback is enabled and becomes 0 when it is disabled;
     * getAvailableToken only asks the SDK while it is above -1.
     */
    private val availability: AtomicInteger = AtomicInteger(1)
    private var antiCheatCallback: AntiCheatCallback? = null
    /**
     * Header pairs and paths are swapped atomically, so readers get either the old list or the new
     * one, never a mix.
     */
    private val mPaths = AtomicReference(listOf<Pair<String, String>>())
    private val simplePaths = AtomicReference(listOf<String>())
    private val initialized = AtomicBoolean()
    private var productName = ""
    private var businessId = ""
    /**
     * Holds 100 until init runs; init never sets it below TOKEN_MIN_LENGTH.
     */
    private var maxLength = 100

    /**
     * Returns "" when availability is -1 or lower, on timeout, or when the internal call yields an
     * empty, failed or over-long token.
     */
    fun getAvailableToken(businessID: String = businessId): String {
        var token = ""
        if (availability.get() > -1) {
            logStep("start")
            // Gives up waiting for the token after 5 seconds.
            val result = runBlocking {
                withTimeoutOrNull(5000L) {
                    getAvailableTokenInternal(businessID)
                }
            }
            if (result == null) {
                logStep("timeout")
                logAntiCheat("yidun_token_missing", "content", "get token timeout in 5s")
            }
            if (result != null) {
                token = result
            }
        }
        return token
    }

    override fun getToken(businessId: String): String {
        return getAvailableToken(businessId)
    }

    override fun getDefaultToken(): String {
        return getAvailableToken(businessId)
    }

    override fun getPaths(): List<String> {
        return simplePaths.get()
    }

    override fun getTokenPairs(): List<Pair<String, String>> {
        return mPaths.get()
    }

    override fun isAvailable(): Int {
        return availability.get()
    }

    fun init(context: Context, config: Map<String, Any>, antiCheatCallback: AntiCheatCallback) {
        productName = config["productName"] as? String ?: ""
        businessId = config["businessId"] as? String ?: ""
        // Example: a maxLength of 300 gives 300, 50 gives 100, and a missing or non-Int value
        // gives 100.
        maxLength = maxOf(TOKEN_MIN_LENGTH, (config["maxLength"] as? Int) ?: TOKEN_MIN_LENGTH)
        this.antiCheatCallback = antiCheatCallback
        // Applying the status here makes paths and availability reflect the callback just stored.
        applyCallbackStatus()
    }

    private fun logStep(value: String) {
        val identifier = "htprotectToken"
        val monitor = ServiceFacade.getService(Monitor::class.java) ?: return
        monitor.ensureSampler(identifier)
        val mapData = mutableMapOf<String, Any>()
        mapData["step"] = value
        monitor.log(identifier, 1, mapData)
    }

    /**
     * Returns true only for the call that wins the compareAndSet and schedules init; other calls
     * return false.
     */
    private fun initHtProtectOnce(): Boolean {
        if (!initialized.compareAndSet(false, true)) {
            return false
        }
        runOnMainThread {
            try {
                DebugLog.logMessage("AntiCheatModule", "htprotect init >>>>>")
                HTProtect.init(AppContext.getContext(), productName, object : HTPCallback {
                    override fun onReceive(code: Int, msg: String?) {
                        DebugLog.logMessage(
                            "AntiCheatModule",
                            "htprotect init callback $code $msg"
                        )
                    }
                }, HTProtectConfig())
                DebugLog.logMessage("AntiCheatModule", "htprotect init <<<<<<")
            } catch (e: Throwable) {
                Logger2.error("init htprotect failed by ${e.message}")
                e.printStackTrace()
                // Clearing the flag lets the next token request schedule init again.
                initialized.getAndSet(false)
            }
        }
        return true
    }

    private fun getAvailableTokenInternal(reqBizId: String): String {
        val result = runCatching {
            val nowInitialized = initHtProtectOnce()
            runWithWatchdog(Thread.currentThread(), "getAvailableToken", 10_000) {
                // The request that scheduled init passes 4000 to HTProtect.getToken, and later
                // requests pass 3000; a null token becomes "".
                HTProtect.getToken(if (nowInitialized) 4000 else 3000, reqBizId)?.token?.toString() ?: ""
            }
        }.getOrElse { "" }
        // With maxLength 100, length 0 logs empty, 100 or more logs superLong and 60 logs normal;
        // long appears only when maxLength exceeds 100, for example length 150 with maxLength 200.
        logStep(
            when {
                result.isEmpty() -> "empty"
                result.length >= maxLength -> "superLong"
                result.length > TOKEN_MIN_LENGTH -> "long"
                else -> "normal"
            }
        )
        // Tokens at or above maxLength are dropped, not truncated.
        return if (result.length < maxLength) result else ""
    }

    private const val TOKEN_MIN_LENGTH = 100

    // Reports the stack of the target thread if block is still running after time ms.
    private fun <R> runWithWatchdog(
        target: Thread,
        at: String,
        time: Long,
        block: () -> R
    ): R {
        // The timer runs on the IO dispatcher because the calling thread is occupied running
        // block.
        val launch = GlobalScope.launch(Dispatchers.IO) {
            delay(time)

            val e = Throwable()
            // Copies the target thread's stack at that moment, so the report shows where block is
            // stuck.
            e.stackTrace = target.stackTrace

            ServiceFacade.getService(Monitor::class.java)?.reportException("htprotect", e)
        }
        try {
            return block()
        } finally {
            // Stops the report once the block finishes within the time limit.
            launch.cancel()
        }
    }

    /**
     * Does nothing until init has stored a callback, and can be called again later to re-read its
     * state.
     */
    fun applyCallbackStatus() {
        val status = antiCheatCallback ?: return

        if (status.isEnabled()) {
            mPaths.getAndSet(status.getHeaders())
            simplePaths.getAndSet(status.getPaths())
            availability.getAndSet(1)
        } else {
            // The disabled branch keeps the previous headers and paths and reports the missing
            // token through InterceptorFactory.
            availability.getAndSet(0)
            InterceptorFactory.reportTokenMissing(
                "generate",
                "anti status is unavailable",
                "",
                reportEvent = true
            )
        }
    }
}
