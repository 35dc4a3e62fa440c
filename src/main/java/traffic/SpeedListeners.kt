/*
 * Process-wide set of TrafficListener objects in a copy-on-write list; registering the same
 * listener twice keeps a single entry.
 */
package traffic

import java.util.concurrent.CopyOnWriteArrayList

object SpeedListeners {

    private val listeners = CopyOnWriteArrayList<TrafficListener>()

    fun addListener(listener: TrafficListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: TrafficListener) {
        listeners.remove(listener)
    }

}
