package audio

import android.content.Context
import android.media.AudioManager

/**
 * Audio focus requests of a player, through the system AudioManager. A null context or a missing
 * audio service makes every request fail (AUDIOFOCUS_REQUEST_FAILED).
 */
class AudioManagerHelper(context: Context?) {

    private val audioManager: AudioManager? =
        context?.applicationContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    /**
     * Asks for focus on streamType for durationHint (AUDIOFOCUS_GAIN...); focus changes then reach
     * listener. Returns AudioManager's result.
     */
    @Suppress("DEPRECATION")
    fun requestFocus(
        listener: AudioManager.OnAudioFocusChangeListener,
        streamType: Int,
        durationHint: Int
    ): Int {
        return audioManager?.requestAudioFocus(listener, streamType, durationHint)
            ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
    }

    /**
     * Gives back the focus requested with listener. Returns AudioManager's result.
     */
    @Suppress("DEPRECATION")
    fun abandonFocus(listener: AudioManager.OnAudioFocusChangeListener): Int {
        return audioManager?.abandonAudioFocus(listener) ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
    }
}
