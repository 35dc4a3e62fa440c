package rtcparams

/**
 * SEI text carried on a side-pushed stream; isPush sends it at once.
 */
class UserExtraInfo(val sei: String?, val isPush: Boolean)
