/*
 * Routes developer log entries to the IStatistic service under a fixed mspm, and in debuggable
 * builds also echoes them to Logcat.
 */
package app.stats

import android.util.Log
import app.ServiceFacade
import app.util4.AppUtils
import com.netease.cloudmusic.core.statistic.IStatistic

object DevLogger {

    fun log(label: String?, vararg values: Any) {
        logInternal("MemeLogger", label, *values)
    }

    private fun logInternal(mspm: String, label: String?, vararg values: Any?) {
        if (AppUtils.isDebuggable()) {
            val sb = StringBuilder()
            sb.append("LABEL=$label, ")
            // Values pair as name then value: ("a", 1, "b", 2) gives "a=1, b=2, "; an odd count
            // leaves the last name without a value.
            values.forEachIndexed { index, value ->
                if (index % 2 == 0) {
                    sb.append(value)
                } else {
                    sb.append("=$value, ")
                }
            }
            Log.e("MemeLogger", sb.toString())
        }
        val statistic = ServiceFacade.getService(IStatistic::class.java)
        statistic?.logDevBI(mspm, "LABEL", label, *values)
    }
}
