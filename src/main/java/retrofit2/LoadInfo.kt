/*
 * Sealed base for load markers: an id used as the cache key and a timeout in milliseconds.
 */
package retrofit2

sealed class LoadInfo(
    internal var id: String = "",
    val timeout: Long
)
