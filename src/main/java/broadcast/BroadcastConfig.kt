package broadcast

interface BroadcastConfig {
    val logger: BroadcastReporter

    val isDebug: Boolean

    /**
     * 是否为本地广播
     */
    fun isLocalAction(action: String?): Boolean

    fun isRemoteAction(action: String?): Boolean

    /**
     * When false, BroadcastRegistry routes every call through its local bridge.
     */
    fun enable(): Boolean

    val mode: Int

    fun isCompatMode(): Boolean

    /**
     * [Intent.action] 白名单
     */
    fun getWhiteList(): Set<String>

    /**
     * [Intent.action] 黑名单
     */
    fun getBlackList(): Set<String>

    /**
     * Receivers that take at least this many ms are reported to [logger]; 0 or less turns the
     * timing off.
     */
    fun getSlowThreshold(): Long = 100L

    /**
     * Whether BroadcastDispatcher logs each dispatched action.
     */
    fun isLogEnabled(): Boolean = isDebug

    object BroadcastConfigUtils {
        // A null or empty action is never in either list, whatever the sets contain.
        fun BroadcastConfig.isInWhiteList(action: String?): Boolean {
            return !action.isNullOrEmpty() && getWhiteList().contains(action)
        }

        fun BroadcastConfig.isInBlackList(action: String?): Boolean {
            return !action.isNullOrEmpty() && getBlackList().contains(action)
        }
    }
}
