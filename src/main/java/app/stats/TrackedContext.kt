package app.stats

/**
 * Only found by StatContext when the implementer is a ContextWrapper in the chain.
 */
interface TrackedContext {
    /**
     * Stores the page id that the next page receives in its referer chain.
     */
    fun setId(id: String)

    /**
     * The referer chain this context was opened with.
     */
    fun getReferer(): String
}
