/*
 * Registers a RateSampler2 at rate 1.0 under the name, unless the monitor already has a sampler
 * there.
 */
package anticheat

import com.netease.cloudmusic.monitor.Monitor
import sampling.RateSampler2

fun Monitor.ensureSampler(name: String) {
    if (null != getSampler(name)) {
        return
    }

    setSampler(name, RateSampler2(1.0));
}
