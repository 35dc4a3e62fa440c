package msg.audio

import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.AppContext
import app.player.callback.PlayerStateCallback
import com.netease.cloudmusic.media.player.IMetaData
import com.netease.cloudmusic.video.easyaudioplayer.PlayerConfig
import player.PlayerViewModel
import media.AudioSource

/**
 * stateLiveData carries STATE_PLAY whenever audio is not running: before start, after stop, on
 * error, or with no source. It carries STATE_STOP once playback has started and STATE_COMPLETE 200
 * ms after the end.
 */
class AudioPlayerController(private val owner: LifecycleOwner) {
    private var player: PlayerViewModel? = null
    private var dataSource: AudioSource? = null
    private var audioUrl: String? = null
    private var audioDuration = 0
    private var playerConfig: PlayerConfig? = null
    val stateLiveData = MutableLiveData<Int>()
    private val positionLiveData = MutableLiveData<Int>()
    private val distinctPosition: LiveData<Int> = positionLiveData.distinctUntilChanged()

    /**
     * Handler() binds to the looper of the constructing thread, so this must be created on a
     * thread with a Looper. LiveData.setValue in the callbacks also requires the main thread.
     */
    private var handler: Handler = Handler()
    /**
     * Polls the position every 500 ms after a first 200 ms delay. distinctPosition drops repeated
     * values.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            val position: Int = player?.player?.getCurrentPosition() ?: 0
            positionLiveData.setValue(position)
            handler.postDelayed(this, 500)
        }
    }

    /**
     * Removes every pending post on this handler, including a queued STATE_COMPLETE.
     */
    private fun removeProgressCallbacks() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun ensurePlayer() {
        if (player != null) {
            return
        }
        player = PlayerViewModel()
        // Without a supplied playerConfig, a default unmuted one is used.
        var config: PlayerConfig? = playerConfig
        if (config == null) {
            config = PlayerConfig.createConfig()
            config.muted = false
        }
        player!!.config = config
        player!!.lifecycleOwner = owner
        player!!.context = AppContext.getInstance()
        player!!.player.registerStateListener(object : PlayerStateCallback {
            override fun onStarted(metaData: IMetaData?, i: Int) {
                stateLiveData.setValue(STATE_STOP)
                scheduleProgressUpdate()
            }

            override fun onStoped(metaData: IMetaData?) {}
            override fun onCompleted(metaData: IMetaData?) {
                super.onCompleted(metaData)
                // Reports the full duration so progress ends at the end even if the last poll fell
                // short.
                positionLiveData.setValue(audioDuration)
                removeProgressCallbacks()
                // Polling stops first, so no position update follows the completion.
                handler.postDelayed({ stateLiveData.setValue(STATE_COMPLETE) }, 200)
            }

            override fun onError(metaData: IMetaData?, i: Int, i2: Int) {
                super.onError(metaData, i, i2)
                removeProgressCallbacks()
                stateLiveData.setValue(STATE_PLAY)
            }

            override fun onMVVideoReadyToPush(metaData: IMetaData?) {}
            override fun onMVBiteRateNotSupport(metaData: IMetaData?) {}
            override fun onMVLiveBufferPercentToShow(metaData: IMetaData?) {}
            override fun onPlayerLaggingTime10s(metaData: IMetaData?, i: Int) {}
        })
    }

    private fun hasDataSource(): Boolean {
        return dataSource != null
    }

    private fun scheduleProgressUpdate() {
        handler.postDelayed(progressRunnable, 200)
    }

    fun isPlaying(): Boolean {
        return (player != null) && player!!.isPlaying
    }

    fun setAudioSource(audioUrl: String, audioDuration: Int) {
        // An empty url or a duration of zero or less is ignored and leaves any previous source in
        // place.
        if (!TextUtils.isEmpty(audioUrl) && audioDuration > 0) {
            this.audioUrl = audioUrl
            this.audioDuration = audioDuration
            dataSource = object : AudioSource {
                override val url: String
                    get() = audioUrl

            }
        }
    }

    fun play() {
        // Still emits STATE_PLAY so observers clear their playing flag.
        if (!hasDataSource()) {
            stateLiveData.setValue(STATE_PLAY)
            return
        }
        ensurePlayer()
        // A second play while running is ignored; stop is needed to restart.
        if ((player != null) && player!!.isPlaying) {
            return
        }

        if (dataSource != null && player != null) {
            player!!.play(dataSource!!)
        }

        stateLiveData.setValue(STATE_PLAY)
        positionLiveData.setValue(0)
    }

    fun stop() {
        // Emitted before the checks, so observers see STATE_PLAY even when there is nothing to
        // release.
        stateLiveData.setValue(STATE_PLAY)
        if (!hasDataSource()) {
            return
        }
        if (player == null) {
            return
        }
        player!!.release()
        removeProgressCallbacks()
    }

    fun togglePlayPause() {
        if (isPlaying()) {
            stop()
        } else {
            play()
        }
    }

    companion object PlayerStates {
        val STATE_PLAY: Int = 1
        val STATE_STOP = 2
        val STATE_COMPLETE = 3
    }
}
