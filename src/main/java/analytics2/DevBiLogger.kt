package analytics2

import com.netease.cloudmusic.core.statistic.IStatistic
import app.ServiceLocator

object DevBiLogger {
    // Forwards a dev BI event to the statistic service, if one is registered.
    @JvmStatic
    fun log(mspm: String, vararg values: Any?) {
        // Each element of values is passed to logDevBI as its own argument, not as one array.
        ServiceLocator.getService(IStatistic::class.java)?.logDevBI(mspm, *values)
    }
}
