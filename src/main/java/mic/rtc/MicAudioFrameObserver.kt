package mic.rtc

/**
 * Engine-neutral replacement for the SDK audio frame observer: receives each recorded and each
 * played-back PCM buffer; returning true keeps the frame.
 */
interface MicAudioFrameObserver {
    fun onRecordFrame(samples: ByteArray, numOfSamples: Int, bytesPerSample: Int, channels: Int, samplesPerSec: Int): Boolean

    fun onPlaybackFrame(samples: ByteArray, numOfSamples: Int, bytesPerSample: Int, channels: Int, samplesPerSec: Int): Boolean
}
