/*
 * Decides for each key whether its value in the currently open time window reaches a threshold,
 * reading the windows under a read lock. A set dirty flag makes the next check notify each
 * listener once.
 */
package throttle

import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * 时段窗口阈值判断
 *
 */
open class TimeWindowController {
    /**
     * A window is open only strictly between start and end, and values holds one number per key.
     */
    class WindowConfig {
        val start = Date()
        val end = Date()
        val values = HashMap<String, Long>(4)
    }

    @Volatile
    private var threshold: Long = 0L

    private val params = HashMap<String, Any>()
    private val windows = ArrayList<Any>()
    private val configs = ArrayList<WindowConfig>()
    private val listeners = ConcurrentHashMap<String, ThrottleListener>()

    private val pending: MutableList<Any> = mutableListOf()

    private val lock = ReentrantReadWriteLock()

    @Volatile
    private var dirty: Boolean = false

    fun isActive(): Boolean {
        val now = Date(System.currentTimeMillis())
        return lock.readLocked {
            configs.any { now > it.start && now < it.end }
        }
    }

    fun isAboveThreshold(sdkKey: String): Boolean {
        val now = Date(System.currentTimeMillis())
        return lock.readLocked {
            // Only the first open window counts. For example, values {"a": 5} with threshold 3
            // gives true for "a", while a missing key or no open window gives false.
            configs.firstOrNull { now > it.start && now < it.end }?.let {
                it.values[sdkKey]?.let { value ->
                    value >= threshold
                }
            } ?: false
        }.also {
            if (dirty) {
                // The flag is cleared before notifying, so the nested isAboveThreshold calls below
                // run outside the lock and do not notify again.
                dirty = false
                // re-evaluate every registered key once after a change
                for (key in listeners.keys) {
                    listeners[key]?.onThrottleChanged(key, isAboveThreshold(key))
                }
            }
        }
    }

    fun <T> ReadWriteLock.readLocked(lock: () -> T): T = try {
        readLock().lock()
        lock.invoke()
    } finally {
        readLock().unlock()
    }

    fun addListener(sdkKey: String, listener: ThrottleListener) {
        listeners[sdkKey] = listener
    }
}
