package app.cache

import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

/**
 * Values by key, loaded in batches: load asks the source once for every key it does not hold and
 * keeps what comes back. Entries older than maxAge ms are loaded again; a maxAge of 0 or less keeps
 * them until removed. The source may return null, which loads nothing.
 */
class BatchLoadCache<K, V>(
    private val scope: CoroutineScope,
    private val maxAge: Long,
    private val source: suspend (List<K>) -> Map<K, V>?
) {
    private class Entry<V>(val value: V, val time: Long)

    private val entries = ConcurrentHashMap<K, Entry<V>>()

    private fun Entry<V>.fresh(now: Long): Boolean = maxAge <= 0 || now - time <= maxAge

    /**
     * The held value, or null when there is none or it is too old.
     */
    fun get(key: K): V? {
        val entry = entries[key] ?: return null
        return if (entry.fresh(System.currentTimeMillis())) entry.value else null
    }

    /**
     * The held value whatever its age.
     */
    fun getCached(key: K): V? = entries[key]?.value

    fun put(key: K, value: V) {
        entries[key] = Entry(value, System.currentTimeMillis())
    }

    fun remove(key: K) {
        entries.remove(key)
    }

    fun clear() {
        entries.clear()
    }

    /**
     * Values for the keys: held ones as they are, the others from one source call. Keys the source
     * has nothing for are left out.
     */
    suspend fun load(keys: List<K>): Map<K, V> {
        val now = System.currentTimeMillis()
        val result = HashMap<K, V>()
        val missing = ArrayList<K>()
        for (key in keys.distinct()) {
            val entry = entries[key]
            if (entry != null && entry.fresh(now)) {
                result[key] = entry.value
            } else {
                missing.add(key)
            }
        }
        if (missing.isNotEmpty()) {
            val loaded = source(missing)
            loaded?.forEach { (key, value) ->
                put(key, value)
                result[key] = value
            }
        }
        return result
    }
}
