/*
 * Writes preload diagnostics through two paths. log(String) writes to the debug log in debuggable
 * builds and, when a remote config switch is on, uploads a BI event on the IO dispatcher.
 * log(component, …) writes to Logger2 under the rpcPreload tag, gated by the mutable logEnabled
 * flag.
 */
package app.logging2

import app.ServiceFacade
import app.bi.BiEvent
import app.log2.DebugLog
import logging.Logger2
import app.util4.AppUtils
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PreloadLogger {
    companion object {
        /**
         * Read once, when the companion is initialised; later config changes are not seen, and a
         * missing service means off.
         */
        private val webAppLogEnabled: Boolean =
            ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(
                false,
                "warp#WebAppLogger",
                "preload"
            ) ?: false

        /**
         * Starts as the debuggable state and can be reassigned at runtime to switch the tagged
         * logger on or off.
         */
        var logEnabled: Boolean = AppUtils.isDebuggable()

        fun log(log: String) {
            if (AppUtils.isDebuggable()) {
                DebugLog.logDebug("apiPreload", log)
            }
            if (webAppLogEnabled) {
                GlobalScope.launch(Dispatchers.IO) {
                    // Upload failures are swallowed so logging cannot throw into the
                    // fire-and-forget coroutine.
                    runCatching {
                        BiEvent.factory.debugBI().doBILog(
                            null, {
                                it.put("tag", "preload")
                                it.put("info", log)
                            },
                            {
                                it.mspm = "WebAppLogger"
                            }
                        )
                    }
                }
            }
        }

        fun log(component: String, message: String? = null, provider: (() -> String)? = null) {
            if (logEnabled) {
                // An explicit message wins over provider, and provider only runs when logging is
                // on; if both are null nothing is logged.
                val computed = message ?: (provider?.invoke() ?: return)
                // For example, component "net" with provider returning "done" logs "[net] done",
                // while an empty component logs just "done".
                val text = if (component.isNotEmpty()) "[$component] $computed" else computed
                Logger2.withTag("rpcPreload").log(text)
            }
        }
    }
}
