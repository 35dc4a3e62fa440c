/*
 * Sends login-related log text to a statistics service and a second log sink, both looked up
 * through ServiceLocator when the object is first used. logJson and logDebug repeat the lookup of
 * a sink that is still null, while log uses only what it already has.
 */
package com.netease.cloudmusic.nim

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.statistic.IStatistic
import app.ServiceLocator
import app.util4.AppUtils

class NimLogger {
    companion object {
        var statistic: IStatistic? = ServiceLocator.getService(IStatistic::class.java)

        var nbLog: INBLog? = ServiceLocator.getService(INBLog::class.java)

        fun log(action: String?, vararg values: Any?) {
            statistic?.log(action, *values)
        }

        fun logJson(action: String?, jsonObject: JSONObject) {
            statistic?.logJSON(action, jsonObject)
            if (nbLog == null) {
                nbLog = ServiceLocator.getService(INBLog::class.java)
            }
            nbLog?.log(jsonObject.toString())
        }

        /**
         * Debuggable builds write only to logcat, with the throwable from func if one is given.
         * Other builds never invoke func and send the text to both sinks instead.
         */
        fun logDebug(log: String, func: (() -> Throwable)? = null) {
            if (AppUtils.isDebuggable()) {
                Log.d("nimLogin", log, func?.invoke())
            } else {
                if (statistic == null) {
                    statistic = ServiceLocator.getService(IStatistic::class.java)
                }
                statistic?.logDevBI("nimLogin", "log", log)
                if (nbLog == null) {
                    nbLog = ServiceLocator.getService(INBLog::class.java)
                }
                nbLog?.log(log)
            }
        }
    }
}
