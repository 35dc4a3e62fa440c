package autotrack

/**
 * A page (activity or fragment) that names itself in logs. SpmTracker finds it by walking the
 * context chain, or on the fragment, and falls back to the class name when it is absent.
 */
interface PageLogging {
    /**
     * Page name used for logging; null lets the caller fall back to the class name.
     */
    val pageForLog: String?

    val isPageStatEnabled: Boolean
}
