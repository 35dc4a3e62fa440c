package broadcast

/**
 * Compat mode false makes SafeBroadcastDelegate run calls inline on the caller's thread. Errors go
 * to a reporter that discards them.
 */
class DefaultBroadcastConfig : BroadcastConfig {
    private val reporter = NoOpBroadcastReporter()

    override fun getWhiteList(): Set<String> = emptySet()

    override fun getBlackList(): Set<String> = emptySet()

    // No action is marked local or remote; with enable() false every call takes the local bridge.
    override fun isLocalAction(action: String?): Boolean = false

    override fun isRemoteAction(action: String?): Boolean = false

    override val logger: BroadcastReporter
        get() = reporter

    override val mode: Int
        get() = 0

    override fun isCompatMode(): Boolean = false

    override fun enable(): Boolean = false

    override val isDebug: Boolean
        get() = false
}
