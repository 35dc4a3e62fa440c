package apputil

import android.content.Context
import android.media.AudioManager

/**
 * Audio focus for an in-app player. attach() takes the focus and detach() gives it back; focus
 * changes reach the listener: a transient loss pauses (and remembers whether audio was playing), a
 * permanent loss stops, and regaining the focus resumes with what was remembered. The show/hide
 * calls keep the playback state the player displays (STATE_*), which decides whether a regained
 * focus resumes.
 */
class AppSettingEventHandler(context: Context, private val listener: PlaybackControllerListener) {

    interface PlaybackControllerListener {
        fun onAudioResume(isPrePlaying: Boolean)

        fun onAudioPause()

        fun onAudioStop()

        fun isAudioPlaying(): Boolean
    }

    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    private var attached = false

    private var wasPlaying = false

    var state = STATE_HIDDEN
        private set

    private val focusListener = AudioManager.OnAudioFocusChangeListener { change ->
        when (change) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                wasPlaying = listener.isAudioPlaying()
                listener.onAudioPause()
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                wasPlaying = false
                listener.onAudioStop()
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                listener.onAudioResume(wasPlaying && state != STATE_STOPPED)
            }
        }
    }

    @Suppress("DEPRECATION")
    fun attach() {
        if (attached) return
        attached = true
        audioManager?.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    @Suppress("DEPRECATION")
    fun detach() {
        if (!attached) return
        attached = false
        audioManager?.abandonAudioFocus(focusListener)
    }

    fun showPlaying() {
        state = STATE_PLAYING
    }

    fun showStopped() {
        state = STATE_STOPPED
    }

    fun hide() {
        state = STATE_HIDDEN
    }

    companion object {
        const val STATE_HIDDEN = 0
        const val STATE_PLAYING = 1
        const val STATE_STOPPED = 2
    }
}
