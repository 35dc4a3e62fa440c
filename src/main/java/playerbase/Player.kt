package playerbase

/**
 * A player that keeps tagged objects (such as its coroutine scope) for its lifetime.
 */
interface Player {
    fun <T> getTag(key: String): T?

    /**
     * Stores newValue unless a value is already stored under key; returns the stored value.
     */
    fun <T : Any> setTagIfAbsent(key: String, newValue: T): T
}
