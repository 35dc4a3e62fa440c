package broadcast

/**
 * Compat mode false makes SafeBroadcastDelegate run calls inline on the caller's thread. Errors go
 * to a reporter that discards them.
 */
class DefaultBroadcastConfig : BroadcastConfig {
    private val reporter = NoOpBroadcastReporter()

    override val whiteList: Set<String>
        get() = emptySet()

    override val blackList: Set<String>
        get() = emptySet()

    override val logger: BroadcastReporter
        get() = reporter

    override val mode: Int
        get() = 0

    override val isCompatMode: Boolean
        get() = false

    override fun enable(): Boolean = false

    override val isDebug: Boolean
        get() = false
}
