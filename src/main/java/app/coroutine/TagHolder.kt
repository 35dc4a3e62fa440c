package app.coroutine

internal interface TagHolder {
    fun <T> getTag(key: String?): T?
    /**
     * Returns the value already stored under key; only when there is none is newValue stored and
     * returned.
     */
    fun <T : Any> setTagIfAbsent(key: String, newValue: T): T

    /**
     * Closes every held value that is Closeable.
     */
    fun closeAll()
}
