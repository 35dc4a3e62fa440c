package rtcparams

/**
 * A mute request; option is the notify flag passed with a self mute.
 */
class MuteParams(val mute: Boolean, val option: Boolean = true)
