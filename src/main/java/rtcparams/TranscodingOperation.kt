package rtcparams

import mic.rtc.LiveTranscodingConfig

/**
 * Adds (action true) or removes the target transcoding of a side push.
 */
class TranscodingOperation(val action: Boolean, val target: LiveTranscodingConfig)
