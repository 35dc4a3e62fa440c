/*
 * Video view that drives the inherited playManager for a single data source and renders through a
 * Surface wrapped around its own SurfaceTexture. setDataSource stores the source, and
 * prepareAndPlay hands it to the player, registers this view as callback, enables looping and
 * prepares. The surface is attached at that point if it exists. Otherwise
 * onSurfaceTextureAvailable attaches it, or starts playback itself when the player is not live
 * yet. Most controls act only while playManager.isLive. AppSettingEventHandler is attached on
 * prepare and resume, detached on pause and stop, and routes its audio callbacks back into pause
 * and resume.
 */
package com.netease.cloudmusic.video.demo.videoplay

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import apputil.AppSettingEventHandler
import com.netease.cloudmusic.media.player.IMediaDataSource
import com.netease.cloudmusic.video.ui.BaseVideoView
import video.cache.MediaDataSourceCopyable

@Deprecated("仅供参考，不要直接引用这个类")
class DemoVideoTextureView @JvmOverloads constructor(
    context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseVideoView(context, attrs, defStyleAttr), AppSettingEventHandler.PlaybackControllerListener {

    var surface:Surface? = null

    /**
     * Attaches only when both the surface and the texture exist, passing the texture's hashCode,
     * or 0, alongside it.
     */
    fun bindSurface() {
        surface?.takeIf {
            surfaceTexture != null
        }?.let { s ->
            playManager.attachSurface(s, surfaceTexture?.hashCode() ?: 0)
        }
    }

    fun prepareAndPlay() {
        keepScreenOn = true

        mAudioFocusHelper.attach()
        playManager.setDataSource(mDataSource as IMediaDataSource?)

        playManager.setLooping(true)
        playManager.setCallback(this@DemoVideoTextureView)

        bindSurface()
        playManager.prepare()
    }

    fun resumePlayback() {
        keepScreenOn = true

        if (playManager.isLive && playManager.isPrepared) {
            mAudioFocusHelper.attach()
            playManager.resume(true)
        }
    }

    fun seekTo(msec: Int) {
        if (playManager.isLive) {
            playManager.seekTo(msec)
        }
    }

    /**
     * Resumes only if playback was active before the interruption.
     */
    override fun onAudioResume(isPrePlaying: Boolean) {
        if (isPrePlaying) {
            resumePlayback()
        }
    }

    fun isPlaybackActive() : Boolean {
        return playManager.isPlaying
    }

    val currentPosition: Int
        get() = playManager.currentPosition

    /**
     * Returns -1 while the player is not live, so callers must check for a positive value before
     * dividing by it.
     */
    val duration: Int
        get() = if (playManager.isLive) playManager.duration else -1

    override fun onVideoSizeChanged(width: Int, height: Int) {
        super.onVideoSizeChanged(width, height)

        // Landscape keeps the view width and scales the height; for example, 1920x1080 in a
        // 1080-wide view gives 607. Otherwise the height is set to 1080 and the width is scaled;
        // for example, 720x1280 gives 607. Integer division truncates.
        if (width > height) {
            layoutParams.height = height * this@DemoVideoTextureView.width / width
        } else {
            layoutParams.height = 1080
            layoutParams.width = width * layoutParams.height / height
        }

        requestLayout()
    }

    fun isPlayerReady() = playManager.isLive

    override fun onAudioPause() {
        pause()
    }

    override fun onAudioStop() {
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        super.onSurfaceTextureAvailable(surfaceTexture, width, height)

        // The previous Surface is released before the new texture is wrapped, so the old one is
        // not left open.
        if (playManager.isLive) {
            surface?.release()
            surface = Surface(getSurfaceTexture())
            bindSurface()
        } else {
            surface?.release()
            surface = Surface(getSurfaceTexture())
            prepareAndPlay()
        }
    }

    /**
     * Releases the surface and texture and resets the player before deferring to the base view for the return
     * value.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // Clearing surface makes bindSurface a no-op until a new texture arrives.
        surface?.release()
        surface = null
        surfaceTexture.release()
        stop()
        return super.onSurfaceTextureDestroyed(surfaceTexture)
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        super.onSurfaceTextureSizeChanged(surfaceTexture, width, height)
    }

    var mDataSource: MediaDataSourceCopyable? = null
    var mAudioFocusHelper: AppSettingEventHandler =
        AppSettingEventHandler(getContext(), this@DemoVideoTextureView)

    /**
     * Screen-on is cleared even when nothing is playing; audio focus is only detached for an
     * actual pause.
     */
    fun pause() {
        keepScreenOn = false

        if (playManager.isLive && playManager.isPlaying) {
            mAudioFocusHelper.detach()

            playManager.pause(true)
        }
    }

    override fun isAudioPlaying(): Boolean {
        return playManager.isPlaying
    }

    fun reset() {
        stop()
    }

    fun setDataSource(dataSource: MediaDataSourceCopyable) {
        mDataSource = dataSource
    }

    fun stop() {
        keepScreenOn = false
        mAudioFocusHelper.detach()
        playManager.reset()
    }
}
