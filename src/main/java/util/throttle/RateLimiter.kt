/*
 * Reports limiting once a counter reaches three, reading it under a private lock.
 */
package util.throttle

import app.gartavia.NetworkUtils

object RateLimiter {

    private var ready = NetworkUtils.isWifiNetwork()

    private val lock = Any()
    private var count = 0
    fun isLimited(): Boolean {
        synchronized(lock) {
            return count >= 3
        }
    }
}
