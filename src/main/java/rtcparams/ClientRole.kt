package rtcparams

/**
 * A role switch asked of an RTC player: role true is anchor (speaker), false audience.
 */
class ClientRole(
    val channelName: String?,
    val role: Boolean,
    val id: Long = 0,
    val keepRecord: Boolean = false,
    val cancelMuteWhenRequestAnchor: Boolean = true
)
