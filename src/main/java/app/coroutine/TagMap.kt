/*
 * Keeps tags in a map guarded by locking on the map itself, for concurrent use. Values are set
 * only once per key, and closeAll closes those that are Closeable, such as a ContextScope.
 */
package app.coroutine

import java.io.Closeable
import java.io.IOException

internal class TagMap : TagHolder {
    private val tags: MutableMap<String, Any?> = HashMap()
    private fun closeIfCloseable(obj: Any?) {
        if (obj is Closeable) {
            try {
                obj.close()
            } catch (e: IOException) {
                // Rethrown unchecked because closeAll cannot throw a checked exception. The loop
                // then stops, and later values stay open.
                throw RuntimeException(e)
            }
        }
    }

    override fun closeAll() {
        synchronized(tags) {
            for (`object` in tags.values) {
                closeIfCloseable(`object`)
            }
        }
    }

    override fun <T> getTag(key: String?): T {
        synchronized(tags) { return tags[key] as T  }
    }

    override fun <T : Any> setTagIfAbsent(key: String, newValue: T): T {
        synchronized(tags) {
            val o: T? = tags[key] as T?
            if (o == null) {
                tags[key] = newValue
            }
            // A key mapped to null counts as absent, so it is overwritten. Otherwise the existing
            // value wins, and callers share it.
            return if (o != null) o else newValue
        }
    }
}
