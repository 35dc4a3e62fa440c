/*
 * Called by TimeWindowController with a key and whether that key now meets its threshold.
 */
package throttle

interface ThrottleListener {
    fun onThrottleChanged(key: String?, needThrottle: Boolean)
}
