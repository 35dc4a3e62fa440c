/*
 * Hosts a video player inside a React view: a TextureView inside an AspectRatioFrameLayout shows
 * frames from a VideoPlayManager. Player callbacks, progress ticks and audio focus changes are
 * reported through a VideoEventEmitter. The constructor wires the layout, the player callback and
 * the surface listener, and public setters then set source, pause state, volume, sizing and
 * fullscreen. A Handler loop reports position and buffer while the player's trackCount reads 2 or
 * 3; buffering, pause and error callbacks stop it. Host and androidx lifecycle events pause,
 * resume or release playback, honoring backgroundPlay and remembering in wasPlaying what to
 * resume.
 */
package com.netease.cloudmusic.module.reactnative.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ThemedReactContext
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import java.lang.ref.WeakReference
import kotlin.math.roundToLong
import video.cache.MediaSourceInfo
import video.player.VideoPlayManager
import app.video.IVideoPlayerCallback
import app.log2.DebugLog
import util.AppSettingEventHandler
import util.AppSettingEventHandler.PlaybackControllerListener
import app.util4.DeviceUtils

/**
 * Message code for the progress loop; seekTo, startProgressUpdates and stopProgressUpdates all
 * look up queued ticks by it.
 */
private const val SHOW_PROGRESS = 1

class ReactVideoView : FrameLayout,
    LifecycleEventListener,
    LifecycleObserver,
    PlaybackControllerListener {

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the view.
     * The view is held weakly so queued ticks do not keep it reachable.
     */
    private class ProgressHandler(videoView: ReactVideoView) : Handler() {

        private val viewRef: WeakReference<ReactVideoView?> =
            WeakReference(videoView)

        override fun handleMessage(msg: Message) {
            val videoView = viewRef.get() ?: return
            // Each tick re-posts itself after progressIntervalMs only while trackCount reads 2 or
            // 3. Any other value ends the loop until startProgressUpdates is called again.
            if (msg.what == SHOW_PROGRESS) {
                // 播放有关
                val isPlaying = videoView.player.trackCount == 2
                        || videoView.player.trackCount == 3
                if (isPlaying) {
                    val position = videoView.player.getCurrentPosition().toLong()
                    // Buffered time is a share of the duration: 40 percent of 200000 ms gives
                    // 80000 ms.
                    val bufferedDuration =
                        videoView.bufferPercent * videoView.player.getDuration() / 100
                    videoView.eventEmitter
                        .progressChanged(
                            position, bufferedDuration, videoView.player.getDuration(), 0.0
                        )
                    val newMsg = obtainMessage(SHOW_PROGRESS)
                    sendMessageDelayed(newMsg, videoView.progressIntervalMs.roundToLong())
                }
            }
        }
    }

    private val textureView: TextureView = TextureView(context)
    /**
     * Wraps the texture view so the video keeps the ratio reported by onVideoSizeChanged.
     */
    private val aspectRatioLayout: AspectRatioFrameLayout = AspectRatioFrameLayout(context)
    private val player: VideoPlayManager by lazy { VideoPlayManager() }
    private val audioFocusHelper: AppSettingEventHandler
    private val eventEmitter: VideoEventEmitter
    private val progressHandler: ProgressHandler
    /**
     * Requested seek target, kept until onSeekComplete reports it and resets it to 0.
     */
    private var seekPositionMs = 0
    private var muted = false
    private var ignoreAudioFocus = false
    private var backgroundPlay = false
    private var preventsDisplaySleep = true
    private var fullscreen = false
    /**
     * Latest percent from onBufferUpdate, used to turn the duration into buffered milliseconds.
     */
    private var bufferPercent = 0
    private var autoPlay = true
    private var progressIntervalMs: Float = 250f
    /**
     * Re-measures and lays out at the current bounds with exact specs. Callers post it after
     * changing the aspect layout's ratio or resize mode.
     */
    private val layoutRunnable: Runnable = Runnable {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }
    /**
     * Wrapper around the current SurfaceTexture; an older one is released before it is replaced,
     * and release() frees the last one.
     */
    private var surface: Surface? = null
    /**
     * Set when this view pauses playing video on host pause or audio focus loss, so
     * resumeUnlessBackground knows to restart it.
     */
    private var wasPlaying = false

    constructor(context: ThemedReactContext) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
        0
    ) {
        audioFocusHelper = AppSettingEventHandler(context, this)
        // These casts require a ReactContext here and a ThemedReactContext on the next line; any
        // other context throws ClassCastException.
        eventEmitter = VideoEventEmitter(context as ReactContext)
        (getContext() as ThemedReactContext).addLifecycleEventListener(this)
        progressHandler = ProgressHandler(this)
        // A freshly built aspectRatioLayout has no children, so this adds the texture view to fill
        // it.
        if (aspectRatioLayout.getChildAt(0) != null) {
            aspectRatioLayout.removeViewAt(0)
        } else {
            aspectRatioLayout.addView(textureView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // addViewInLayout adds the layout without requesting a new layout pass; -1 is MATCH_PARENT
        // for both sides, centered.
        addViewInLayout(
            aspectRatioLayout, 0, LayoutParams(
                -1,
                -1, Gravity.CENTER
            )
        )
        // initPlayer runs inside setupPlayerListeners, before setupSurfaceTexture may hand the
        // player a surface.
        setupPlayerListeners()
        setupSurfaceTexture()
    }

    /**
     * The androidx hooks here and the React host hooks below route to the same helpers, so either
     * lifecycle source pauses, resumes or releases playback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumeUnlessBackground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        pauseUnlessBackground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        release()
    }

    override fun onHostResume() {
        resumeUnlessBackground()
    }

    override fun onHostPause() {
        pauseUnlessBackground()
    }

    override fun onHostDestroy() {
        release()
    }

    /**
     * Resumes only playback this view paused itself, and only once the player is prepared. With
     * backgroundPlay set nothing runs, since the pause side skipped too.
     */
    private fun resumeUnlessBackground() {
        if (!backgroundPlay) {
            if (wasPlaying) {
                wasPlaying = false
                if (player.isPrepared) {
                    setPausedModifier(false)
                }
            }
            requestAudioFocus()
        }
    }

    private fun requestAudioFocus() {
        if (!ignoreAudioFocus) {
            audioFocusHelper.requestAudioFocus()
        }
    }

    /**
     * selectTrack with false serves as the seek. When trackCount reads 3 the progress loop
     * restarts, and hasMessages keeps a second loop from starting.
     */
    fun seekTo(positionMs: Int) {
        seekPositionMs = positionMs
        player.selectTrack(positionMs, false)

        if (player.trackCount == 3) {
            if (!progressHandler.hasMessages(SHOW_PROGRESS)) {
                startProgressUpdates()
            }
        }
    }

    /**
     * Acts on trackCount: 0 or 1 only turn looping on, 2 or 4 start, 6 seeks to 0 and starts, and
     * other values leave the player alone. Screen-on and the progress loop are set in every case;
     * the loop ends on its first tick if trackCount is not 2 or 3.
     */
    fun startPlayback() {
        DebugLog.logDebug("RemoteVideoPlayer", "startPlayback playStatus ${player.trackCount}")
        when (player.trackCount) {
            0,
            1,
            -> {
                player.isLooping = true
            }

            2,
            4,
            -> {
                player.start()
            }

            6 -> {
                // Play again from the beginning.
                player.selectTrack(0, true)
                player.start()
            }
        }
        keepScreenOn = preventsDisplaySleep
        startProgressUpdates()
    }

    private fun startProgressUpdates() {
        progressHandler.sendEmptyMessage(SHOW_PROGRESS)
    }

    /**
     * Restores system UI first, then detaches from host lifecycle, drops audio focus, destroys the
     * player, frees the surface and removes queued progress ticks. Both lifecycle sources and
     * destroy() call it.
     */
    fun release() {
        if (fullscreen) {
            setFullscreen(false)
        }
        val context = context as ThemedReactContext
        context.removeLifecycleEventListener(this)
        abandonAudioFocus()
        player.destroy()
        surface?.release()
        stopProgressUpdates()
    }

    private fun abandonAudioFocus() {
        if (!ignoreAudioFocus) {
            audioFocusHelper.abandonAudioFocus()
        }
    }

    private fun stopProgressUpdates() {
        progressHandler.removeMessages(SHOW_PROGRESS)
    }

    /**
     * Callbacks keep the progress loop in step with the player: buffer start, pause and errors
     * stop it, while buffer end and start resume it.
     */
    private fun setupPlayerListeners() {
        player.initPlayer()
        player.setCallback(object : IVideoPlayerCallback {
            override fun onBufferStart() {
                keepScreenOn = preventsDisplaySleep
                val position = player.getCurrentPosition()
                val duration = player.getDuration() * bufferPercent / 100
                eventEmitter.buffering(
                    position, duration, true
                )
                stopProgressUpdates()
            }

            override fun onBufferEnd(duration: Int) {
                keepScreenOn = preventsDisplaySleep
                val position = player.getCurrentPosition()
                val duration = player.getDuration() * bufferPercent / 100
                eventEmitter.buffering(
                    position, duration, false
                )
                startProgressUpdates()
            }

            override fun onVideoInfo(type: Int, info: String?) {

            }

            override fun onStarted() {
                startProgressUpdates()
                eventEmitter.playbackStarted()
            }

            // Reports where the player landed next to the requested target, then clears the
            // target.
            override fun onSeekComplete() {
                eventEmitter.seek(
                    player.getCurrentPosition(),
                    seekPositionMs
                )
                seekPositionMs = 0
            }


            override fun onComplete() {
                keepScreenOn = false
                eventEmitter.end()
            }

            override fun onPaused() {
                stopProgressUpdates()
                eventEmitter.playbackStopped()
            }

            // Only the first size, seen while aspectRatio is still 0, posts layoutRunnable; later
            // sizes rely on the setter's requestLayout. A 1920x1080 video gives about 1.78, and a
            // zero height falls back to 1.
            override fun onVideoSizeChanged(width: Int, height: Int) {
                val usePortraitMode = aspectRatioLayout.aspectRatio == 0f
                aspectRatioLayout.aspectRatio =
                    if (height == 0) 1f else width.toFloat() / height.toFloat()
                if (usePortraitMode) {
                    post(layoutRunnable)
                }
            }

            override fun onFirstFrame() {
                eventEmitter.firstFrameRendered()
            }

            override fun onError(code: Int, arg1: Int) {
                eventEmitter.error(code, "errcode $code httpCode $arg1", null)
                stopProgressUpdates()
            }

            override fun onPrepared(width: Int, height: Int) {
                eventEmitter.load(
                    player.getDuration(), player.getCurrentPosition(),
                    width, height
                )
                if (!autoPlay) {
                    startPlayback()
                }
            }

            override fun onBlocked(type: Int, frames: Int) {
            }

            override fun onDetachView() {
            }

            override fun onStateInfo(type: Int, info: String?) {
            }

            override fun asBinder(): IBinder? {
                return null
            }

            // Stored only; progress and buffering events read it.
            override fun onBufferUpdate(percent: Int) {
                bufferPercent = percent
            }


        })
    }

    /**
     * Pauses only a playing player and marks it in wasPlaying for resumeUnlessBackground. Focus is
     * dropped even when nothing was playing.
     */
    private fun pauseUnlessBackground() {
        if (!backgroundPlay) {
            if (player.isPlaying()) {
                wasPlaying = true
                setPausedModifier(true)
            }
            abandonAudioFocus()
        }
    }

    /**
     * Pauses only when trackCount reads 3. In any other state the call does nothing, and
     * keepScreenOn is left as it was.
     */
    private fun pausePlayer() {
        if (player.trackCount == 3) {
            player.pause(false)
            keepScreenOn = false
        }
    }

    private fun setupSurfaceTexture() {
        // This listener covers textures that become available later; the check at the end covers
        // one that already exists when this runs. The texture's hashCode is passed along with each
        // surface.
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                // Any older Surface is released before the new texture is wrapped, so only one
                // Surface is held at a time.
                surface?.release()
                surface = Surface(surfaceTexture)
                player.attachSurface(
                    surface!!,
                    surfaceTexture.hashCode()
                )
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {

            }

            // Returning true lets TextureView release the SurfaceTexture itself. The Surface
            // wrapper is kept until the next texture or release().
            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {

            }
        }
        textureView.surfaceTexture?.let {
            surface = Surface(it)
            player.attachSurface(
                surface!!,
                it.hashCode()
            )
        }
    }

    /**
     * isPrePlaying decides whether to resume. Full volume is restored unless muted, which undoes a
     * duck.
     */
    override fun onAudioFocusGain(isPrePlaying: Boolean) {
        eventEmitter.audioFocusChanged(true)
        if (isPrePlaying) {
            setPausedModifier(false)
        }
        if (!muted) {
            player.setVolume(1f, 1f)
        }
    }

    /**
     * Lowers volume to 0.2 on a duck, leaving a muted player silent.
     */
    override fun onAudioFocusDuck() {
        if (!muted) {
            player.setVolume(0.2f, 0.2f)
        }
    }

    /**
     * Pausing here also sets wasPlaying, so a later resumeUnlessBackground restarts playback.
     */
    override fun onAudioFocusLoss() {
        eventEmitter.audioFocusChanged(false)
        if (player.isPlaying()) {
            wasPlaying = true
            setPausedModifier(true)
        }
    }

    fun setBackgroundPlay(backgroundPlay: Boolean) {
        this.backgroundPlay = backgroundPlay
    }

    /**
     * The flag is stored before the activity check, so with no current activity it flips without
     * changing system UI. Immersive sticky is added only where DeviceUtils reports support.
     * Leaving fullscreen clears all flags with 0. Will and did events bracket each change.
     */
    fun setFullscreen(fullscreen: Boolean) {
        if (fullscreen == this.fullscreen) {
            return
        }
        this.fullscreen = fullscreen
        val ctx = context as ThemedReactContext
        val activity = ctx.currentActivity ?: return
        val window = activity.window
        val uiOptions: Int
        val decorView = window.decorView
        if (this.fullscreen) {
            uiOptions =
                if (DeviceUtils.supportsImmersiveMode()) View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION else View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            eventEmitter.fullscreenWillPresent()
            decorView.systemUiVisibility = uiOptions
            eventEmitter.fullscreenDidPresent()
        } else {
            eventEmitter.fullscreenWillDismiss()
            uiOptions = 0
            decorView.systemUiVisibility = uiOptions
            eventEmitter.fullscreenDidDismiss()
        }
    }

    /**
     * Forwards the id so emitted events are tagged with this view.
     */
    override fun setId(id: Int) {
        super.setId(id)
        eventEmitter.setViewId(id)
    }

    /**
     * Acts before the flag changes, so abandonAudioFocus still sees the old value. Requesting goes
     * straight to the helper because requestAudioFocus would also check the old flag.
     */
    fun setIgnoreAudioFocus(ignore: Boolean) {
        if (ignore) {
            abandonAudioFocus()
        } else {
            audioFocusHelper.requestAudioFocus()
        }
        ignoreAudioFocus = ignore
    }

    /**
     * Unmuting restores full volume, not a level set earlier by setVolumeModifier.
     */
    fun setMutedModifier(mute: Boolean) {
        muted = mute
        if (mute) {
            player.setVolume(0f, 0f)
        } else {
            player.setVolume(1f, 1f)
        }
    }

    /**
     * Routes to pausePlayer or startPlayback, so both pausing and resuming follow their trackCount
     * rules.
     */
    fun setPausedModifier(isPause: Boolean) {
        DebugLog.logDebug("RemoteVideoPlayer", "isPaused $isPause")
        if (isPause) {
            pausePlayer()
        } else {
            startPlayback()
        }
    }

    fun setPreventsDisplaySleepDuringVideoPlayback(preventsDisplaySleepDuringVideoPlayback: Boolean) {
        preventsDisplaySleep = preventsDisplaySleepDuringVideoPlayback
    }

    fun setProgressUpdateInterval(progressUpdateInterval: Float) {
        progressIntervalMs = progressUpdateInterval
    }

    fun setRate(rate: Float) {
        player.speed = rate
    }

    fun setRepeatModifier(repeat: Boolean) {
        player.autoPlay = repeat
    }

    /**
     * The setter already requests a layout; posting layoutRunnable also forces a re-measure at the
     * current size.
     */
    fun setResizeModeModifier(resizeMode: Int) {
        if (aspectRatioLayout.resizeMode != resizeMode) {
            aspectRatioLayout.resizeMode = resizeMode
            post(layoutRunnable)
        }
    }

    /**
     * Only file, http and https schemes prepare the player. A file uses the URI path, and a web
     * URL gets a source id derived from the full string. Any other or missing scheme emits error
     * -5 without touching the player.
     */
    fun setSrc(uri: Uri) {
        val path = uri.toString()
        val scheme = uri.scheme
        if (scheme != null) {
            when (scheme) {
                "file" -> {
                    player.dataSource = MediaSourceInfo(uri.path, 0)
                    player.prepare()
                    eventEmitter.loadStart()
                    return
                }
                "http", "https" -> {
                    player.dataSource = MediaSourceInfo(NeteaseMusicUtils.generateSourceId(path), path, 0, "", 0)
                    player.prepare()
                    eventEmitter.loadStart()
                    return
                }
            }
        }
        eventEmitter.error(-5, "source format error", null)
    }

    /**
     * Clamps to 0..1: 1.5 plays at 1 and -0.2 at 0.
     */
    fun setVolumeModifier(volume: Float) {
        if (volume > 1) {
            player.setVolume(1f, 1f)
        } else if (volume < 0) {
            player.setVolume(0f, 0f)
        } else {
            player.setVolume(volume, volume)
        }
    }

    fun destroy() {
        release()
    }

    /**
     * Answers the playback listener with the player's own playing state.
     */
    override fun isMediaPlaying(): Boolean {
        return player.isPlaying()
    }
}
