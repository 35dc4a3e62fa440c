/*
 * Plays one voice clip for a VoiceSignView and mirrors the player's events onto the view's state
 * codes and progress. The constructor builds a single PlayerViewModel tied to the activity's
 * lifecycle. Its status observer maps preparing or prepared to 2, playing to 0, paused to 4, and
 * stopped, error or anything else to 1, and its progress observer turns positions into a
 * percentage. prepare must succeed with a non-empty URL and a positive duration; until then, play
 * only sets the view to 1. togglePlayback picks pause or play from isPlaying, and pause goes
 * through stopPlayer.
 */
package com.netease.appcommon.voice

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.log2.DebugLog
import app.util4.ToastUtils
import com.netease.cloudmusic.media.player.PlayStatus
import com.netease.cloudmusic.video.easyaudioplayer.PlayerConfig
import player.PlayerViewModel
import kotlin.math.roundToInt
import res.EventName

class VoiceSignPlayer(private val activity: AppCompatActivity, private val view: VoiceSignView) {
    private var player: PlayerViewModel? = null
    private var audioSource: AudioUrlSource? = null
    private var duration: Long = 0

    init {
        setupPlayer()
    }

    private fun setupPlayer() {
        if (player != null) return
        player = PlayerViewModel().also {
            it.lifecycleOwner = activity
            it.context = activity

            val config = PlayerConfig.createConfig()
            config.looping = false
            it.config = config
            it.player.setTimerStep(50)

            it.playStatus.observe(activity) { playStatus ->
                DebugLog.logMessage("lihua", "playstatus: $playStatus")
                when (playStatus) {
                    PlayStatus.STATUS_PREPARING, PlayStatus.STATUS_PREPARED -> {
                        view.state = 2
                    }

                    PlayStatus.STATUS_PLAYING -> {
                        view.state = 0
                    }

                    PlayStatus.STATUS_STOPPED -> {
                        release()
                        view.state = 1
                    }

                    PlayStatus.STATUS_ERROR -> {
                        release()
                        view.state = 1
                        ToastUtils.show(EventName.playError)
                    }

                    PlayStatus.STATUS_PAUSED -> {
                        view.state = 4
                    }

                    else -> {
                        release()
                        view.state = 1
                    }
                }
            }
            it.progress.observe(activity) { pos ->
                DebugLog.logMessage("lihua", "timer: $pos")
                // Progress is shown only while playing (0) or paused (4), so ticks after a stop or
                // error leave the bar alone.
                if (pos != null
                    && (view.state == 0 || view.state == 4)
                ) {
                    // Subtracts 500 from the position, then scales by duration times 1000: pos
                    // 5500 with duration 10 gives 5000*100.0/10/1000 = 50, and positions under 500
                    // give negative values.
                    val progress =
                        ((pos - 500) * 100.0 / duration / 1000).roundToInt()
                    view.setProgress(progress)
                }
            }


        }
    }

    private fun release() {
    }

    private fun stopPlayer(abandon: Boolean) {
        if (!hasAudioSource()) {
            view.state = 1
            return
        }

        if (player != null) {
            if (abandon) {
                release()
            }
            // A paused player is released outright, while any other state is stopped.
            if (player!!.player.isStatusPaused()) {
                player!!.release()
            } else {
                player!!.player.stop()
            }
        } else {
            view.state = 1
        }
    }

    private fun requestFocus() {
        val playerViewModel = player ?: return
        // Only touches the underlying player; no focus request is made here.
        playerViewModel.player
    }

    fun isPlaying(): Boolean {
        return player?.run {
            isPlaying
        }
            ?: false
    }

    fun hasAudioSource(): Boolean {
        return audioSource != null
    }

    fun play() {
        startPlayback(true)
    }

    fun startPlayback(requestFocus: Boolean) {
        if (!hasAudioSource()) {
            view.state = 1
            return
        }
        // If already playing, return so a second tap does not restart the clip; player is non-null
        // here because init always builds it.
        if (player!!.isPlaying) return
        if (requestFocus) {
            this.requestFocus()
        }
        // A paused player resumes where it was; otherwise play is called with the stored source.
        if (player!!.player.isStatusPaused()) {
            player!!.player.resume()
        } else {
            player!!.run {
                play(audioSource!!)
            }
        }
    }


    fun prepare(audioUrl: String?, duration: Long) {
        // The view's url is updated even when the input is rejected, and a rejected call leaves
        // the previous source and duration in place.
        view.url = audioUrl
        if (TextUtils.isEmpty(audioUrl) || duration <= 0) return

        this.audioUrl = audioUrl
        this.duration = duration
        // The !! holds because isEmpty has already ruled out null.
        audioSource = AudioUrlSource(audioUrl!!)
    }

    private var audioUrl: String? = null

    fun pause() {
        stopPlayer(true)
    }

    fun togglePlayback() {
        if (isPlaying()) {
            pause()
        } else {
            play()
        }
    }


}
