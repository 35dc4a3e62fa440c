@file:JvmName("DevBiLogger")

package analytics2

import com.netease.cloudmusic.core.statistic.IStatistic
import app.ServiceLocator

// Forwards a dev BI event to the statistic service, if one is registered.
fun log(mspm: String, vararg values: Any) {
    // Each element of values is passed to logDevBI as its own argument, not as one array.
    ServiceLocator.getService(IStatistic::class.java)?.logDevBI(mspm, *values)
}
