package playerbase

import java.io.Closeable

/**
 * Tags of one player. clear closes every Closeable tag (such as the player's coroutine scope) and
 * drops them all.
 */
class TagStore {

    private val tags = HashMap<String, Any>()

    @Synchronized
    fun getTag(key: String): Any? = tags[key]

    @Synchronized
    fun setTag(key: String, value: Any) {
        tags[key] = value
    }

    @Synchronized
    fun setTagIfAbsent(key: String, value: Any): Any {
        return tags[key] ?: value.also { tags[key] = it }
    }

    fun clear() {
        val values = synchronized(this) {
            tags.values.toList().also { tags.clear() }
        }
        values.forEach { (it as? Closeable)?.close() }
    }
}
