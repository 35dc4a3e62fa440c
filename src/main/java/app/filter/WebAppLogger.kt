/*
 * Provides a shared logger built on BaseLogger and hands it two predicates that read the main
 * app's custom config under the "warp#WebAppLogger" section. The first decides for each key
 * whether that key may be logged. The second decides whether local log writing is on, and it is
 * always on in debuggable builds.
 */
package app.filter

import app.ServiceFacade
import app.download2.BaseLogger
import app.util4.AppUtils
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

/**
 * 日志记录器
 */
object WebAppLogger : BaseLogger("WebAppLogger", TagConfigCheck.enabledCheck, LocalLogCheck.localLogCheck) {

    /**
     * The logger itself, for callers that write WebAppLogger.logger.log(...).
     */
    val logger: WebAppLogger
        get() = this

    /**
     * Both checks return false when the ICustomConfig service or the config entry is missing, so
     * logging stays off unless it is configured.
     */
    private object TagConfigCheck {
        /**
         * key映射的方法
         * return boolean 是否允许使用该 key 记录日志
         */
        val enabledCheck: (String) -> Boolean = { key ->
            val warpCustomConfig = ServiceFacade.getService(ICustomConfig::class.java)
            warpCustomConfig?.getMainAppCustomConfig(false, "warp#WebAppLogger", key) ?: false
        }
    }

    private object LocalLogCheck {
        /**
         * 本地日志写入判断
         */
        val localLogCheck: (String) -> Boolean = {
            if (AppUtils.isDebuggable()) {
                // Debuggable builds skip the config lookup entirely.
                true
            } else {
                val warpCustomConfig = ServiceFacade.getService(ICustomConfig::class.java)
                // The lambda ignores its string argument and reads only the fixed "localLog" key.
                warpCustomConfig?.getMainAppCustomConfig(false, "warp#WebAppLogger", "localLog")
                        ?: false
            }
        }
    }
}
