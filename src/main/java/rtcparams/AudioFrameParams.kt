package rtcparams

/**
 * Raw audio frame format for the playback (isPlayback) or the recording observer.
 */
class AudioFrameParams(
    val isPlayback: Boolean,
    val sampleRate: Int,
    val channel: Int,
    val mode: Int,
    val samplesPerCall: Int
)
