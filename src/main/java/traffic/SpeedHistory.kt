/*
 * Stores float speed samples in a deque presized by the config's historyCapacity (default 5) and
 * hands out copies taken under a read lock.
 */
package traffic

import app.diagnose3.NetworkDiagnoseConfig
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read

class SpeedHistory {

    private val capacity: Int by lazy {
        NetworkDiagnoseConfig.speedMonitorConfig.optInt("historyCapacity", 5)
    }

    private val samples: ArrayDeque<Float> = ArrayDeque(capacity)

    private val rwLock = ReentrantReadWriteLock()

    fun copySamples(): List<Float> = rwLock.read {
        samples.toList()
    }

}
