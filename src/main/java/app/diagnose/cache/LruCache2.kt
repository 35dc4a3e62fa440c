/*
 * Keeps a size-bounded map that evicts least recently used entries, with all access serialized by
 * one lock.
 */
package app.diagnose.cache

class LruCache2<K, V>(val maxSize: Int) {

    private var lock = Object()

    private var map = object : LinkedHashMap<K, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean {
            // Runs inside put with the lock held; size2 re-enters that same monitor.
            return size2() > maxSize
        }
    }

    fun put(key: K, value: V) {
        synchronized(lock) {
            map.put(key, value)
        }
    }

    fun size2(): Int {
        synchronized(lock) {
            return map.size
        }
    }

}
