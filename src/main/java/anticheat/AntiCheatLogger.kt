/*
 * Reports an anti-cheat event name with its values, first to the statistic service's developer
 * channel when a config switch is on, then to the local log as "name, Values: [a, b]"; any
 * exception ends the attempt silently.
 */
package anticheat

import app.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.statistic.IStatistic
import logging.Logger2

private const val TAG = "AntiCheat"

fun logAntiCheat(mspm: String, vararg values: Any) {
    runCatching {
        if (isLoggingEnabled()) {
            val statistic = ServiceFacade.getService(IStatistic::class.java)
            statistic?.logDevBI(mspm, values as Array<*>)
        }

        val valuesString = values.joinToString(prefix = "[", postfix = "]") { it.toString() }
        Logger2.tag(TAG).log("$mspm, Values: $valuesString")
    }
}

/**
 * A missing config service, a missing setting or any thrown error all count as disabled.
 */
private fun isLoggingEnabled(): Boolean {
    return runCatching {
        val iCustomConfig = ServiceFacade.getService(ICustomConfig::class.java)
        iCustomConfig?.getCustomSettingConfig<Boolean>(false, "global#AntiCheatLogger") ?: false
    }.getOrDefault(false)
}
