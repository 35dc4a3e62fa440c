package loader

import broadcast.BroadcastConfig
import broadcast.BroadcastReporter
import broadcast.NoOpBroadcastReporter

/**
 * The broadcast settings the app hands to BroadcastHelper. Built with BroadcastOptions.Builder;
 * the defaults keep the routing switched off (every call goes through the local bridge), with no
 * white or black list, compat mode off and reports dropped.
 */
class BroadcastOptions private constructor(builder: Builder) : BroadcastConfig {

    override val logger: BroadcastReporter = builder.logger

    override val isDebug: Boolean = builder.debug

    override val mode: Int = builder.mode

    private val enabled = builder.enabled
    private val compatMode = builder.compatMode
    private val localActions: Set<String> = builder.localActions
    private val remoteActions: Set<String> = builder.remoteActions
    private val whiteList: Set<String> = builder.whiteList
    private val blackList: Set<String> = builder.blackList

    override fun isLocalAction(action: String?): Boolean = action != null && localActions.contains(action)

    override fun isRemoteAction(action: String?): Boolean = action != null && remoteActions.contains(action)

    override fun enable(): Boolean = enabled

    override fun isCompatMode(): Boolean = compatMode

    override fun getWhiteList(): Set<String> = whiteList

    override fun getBlackList(): Set<String> = blackList

    class Builder {
        internal var logger: BroadcastReporter = NoOpBroadcastReporter()
        internal var debug = false
        internal var mode = 0
        internal var enabled = false
        internal var compatMode = false
        internal var localActions: Set<String> = emptySet()
        internal var remoteActions: Set<String> = emptySet()
        internal var whiteList: Set<String> = emptySet()
        internal var blackList: Set<String> = emptySet()

        fun build(): BroadcastOptions = BroadcastOptions(this)
    }
}
