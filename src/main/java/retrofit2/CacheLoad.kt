/*
 * Load marker that tries the cache first; asCache stores fresh results.
 */
package retrofit2

class CacheLoad constructor(
    id: String = "",
    timeout: Long = 10000L,
    val asCache: Boolean = false
) : LoadInfo(id, timeout)
