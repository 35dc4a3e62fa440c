/*
 * Demo screen that plays one video in a DemoVideoTextureView, with a text button and a seek bar.
 * The button calls startPlayback while the player is not yet live, and otherwise toggles pause and
 * resume. A main-thread handler loop copies the playback position into the bar once a second, and
 * releasing the bar seeks to the matching position. The progress loop stops on completion and in
 * onStop, and the view is reset in onDestroy. initViews must run after setContentView because it
 * looks the views up by id.
 */
package com.netease.cloudmusic.video.demo.videoplay

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import videostate.VideoStateCallback
import app.util4.ToastUtils
import audioeffect.LayoutIds
import audioeffect.ViewIds
import logging.Logger2
import video.cache.MediaSourceInfo

@Deprecated("仅供参考，不要直接引用这个类")
class DemoVideoActivity : AppCompatActivity() {

    var textureView: DemoVideoTextureView? = null
        private set
    var seekBar: AppCompatSeekBar? = null
        private set
    var playStateText: AppCompatTextView? = null
        private set

    private val videoUrl = "http://media.example/videos/demo.mp4?wsSecret=WS_SECRET_PLACEHOLDER&wsTime=1652783602"

    /**
     * Bar range shared by both directions of the mapping: progress = position * maxProgress /
     * duration.
     */
    val maxProgress = 1000

    // 定时显示进度条
    val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every second until the handler's callbacks are cleared. The product is
     * computed as Long so positions past about 35 minutes do not overflow Int; for example, 30000
     * ms of a 120000 ms video gives 250. The bar is skipped while duration is -1 or 0, which the
     * view reports when its player is not live.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            textureView?.let { videoView ->
                seekBar?.let { bar ->
                    if (videoView.duration > 0) bar.progress = (videoView.currentPosition.toLong() * maxProgress / videoView.duration).toInt()
                    Logger2.log("vvvvv mPlayTimeRunnable: ${bar.progress}， ${videoView.currentPosition}")
                }
            }

            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Clears every pending message first, so repeated starts never run two loops side by side.
     */
    private fun startProgressUpdates() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(progressRunnable, 1000)
    }

    private fun stopProgressUpdates() {
        handler.removeCallbacksAndMessages(null)
    }

    fun initViews() {
        textureView = findViewById(ViewIds.videoView)
        seekBar = findViewById(ViewIds.videoProgress)
        seekBar?.max = maxProgress

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Maps the bar back to milliseconds; for example, 250 of 1000 on a 120000 ms video
            // seeks to 30000. The view ignores the seek unless its player is live.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                textureView?.let { videoView ->
                    seekBar?.let { bar ->
                        videoView.seekTo((videoView.duration.toLong() * bar.progress / maxProgress).toInt())
                    }
                }
            }
        })

        playStateText = findViewById(ViewIds.btnPlay)
        // The label shows the stop text whenever playback starts or resumes, and the start text
        // after a pause. Progress updates are started and stopped alongside it.
        playStateText?.setOnClickListener {
            textureView?.let { videoView ->
                if (videoView.isPlayerReady()) {
                    if (!videoView.isPlaybackActive()) {
                        playStateText?.text = "停止播放"
                        startProgressUpdates()
                        videoView.resumePlayback()
                    } else {
                        playStateText?.text = "开始播放"
                        stopProgressUpdates()
                        videoView.pause()
                    }
                } else {
                    playStateText?.text = "停止播放"
                    startPlayback()
                }
            }
        }
    }

    /**
     * The progress loop starts before the player is prepared, and only logs until a positive
     * duration is reported. The state callback is set before setDataSource and prepareAndPlay, so
     * buffering and error events from preparation reach it.
     */
    fun startPlayback() {
        startProgressUpdates()

        val songInfo = MediaSourceInfo(
            System.currentTimeMillis().toString(), videoUrl, 1000_000L, "MV", 720
        )
        textureView?.let { videoView ->
            videoView.visibility = View.VISIBLE
            videoView.setVideoStateCallback(object : VideoStateCallback {
                override fun onError(errorStatusCode: Int, httpStatusCode: Int) {
                    // 视频播放错误，错误码：
                    Logger2.log("视频播放错误，错误码：$errorStatusCode")
                }

                override fun onBufferEnd(duration: Int) {
                    ToastUtils.show("结束缓冲视频")
                }

                override fun onSeekComplete() {
                }

                override fun onVideoInfo(type: Int, info: String?) {

                }

                override fun onPrepared(width: Int, height: Int) {
                    Logger2.log("视频数据准备好，可以开始播放了")
                }

                override fun onBufferStart() {
                    ToastUtils.show("开始缓冲视频")
                }

                override fun onBufferUpdate(percent: Int) {
                }

                override fun onFirstFrame() {

                    Logger2.log("显示视频第一帧")
                }

                override fun onVideoSizeChanged(width: Int, height: Int) {
                }

                // Stops the player and the progress loop, and restores the start label.
                override fun onCompleted() {
                    playStateText?.text = "开始播放"
                    textureView?.stop()
                    stopProgressUpdates()
                }
            })

            videoView.setDataSource(songInfo)
            videoView.prepareAndPlay()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activityDemoVideo)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.title = "视频播放Demo"

        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()

        stopProgressUpdates()
        textureView?.reset()
    }

    /**
     * Only pauses, leaving the player prepared, so a later tap can resume it; the full reset
     * happens in onDestroy.
     */
    override fun onStop() {
        super.onStop()

        textureView?.pause()
        stopProgressUpdates()
    }
}
