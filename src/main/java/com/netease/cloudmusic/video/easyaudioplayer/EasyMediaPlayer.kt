package com.netease.cloudmusic.video.easyaudioplayer

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.lifecycle.LifecycleOwner
import app.AppContext
import app.ServiceFacade
import apputil.AppSettingEventHandler
import app.util4.AppUtils
import app.util4.ToastUtils
import media.AudioSource
import com.netease.cloudmusic.appground.IAppGlobalEventManager
import com.netease.cloudmusic.common.framework2.base.LifecycleCallbacks
import com.netease.cloudmusic.media.player.IMetaData
import com.netease.cloudmusic.media.player.MediaPlayerProxy
import com.netease.cloudmusic.media.player.PlayStatus
import video.cache.AssetMediaDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.network.NetworkStateListener
import app.player.callback.PlayerInfoCallback
import app.player.callback.PlayerStateCallback
import audioeffect.StringIds

/**
 * 简易的audio player，实现视频相关接口
 */
class EasyMediaPlayer private constructor(private val lifecycleOwner: LifecycleOwner, private val context: Context, val config: PlayerConfig) {
    companion object {
        /**
         * The constructor is private; the default config comes from PlayerConfig.createConfig().
         */
        fun createPlayer(lifecycleOwner: LifecycleOwner, context: Context, config: PlayerConfig = PlayerConfig.createConfig()): EasyMediaPlayer {
            return EasyMediaPlayer(lifecycleOwner, context, config)
        }
    }

    private var stateListener: PlayerStateCallback? = null
    private var stateInfoListener: PlayerInfoCallback? = null

    /**
     * Resolved on first use, which is the registration in init. The same instance is used again in
     * onDestroy to unregister.
     */
    private val globalEventManager: IAppGlobalEventManager by lazy {
        ServiceFacade.getService(IAppGlobalEventManager::class.java)
    }
    private val playbackController: AppSettingEventHandler by lazy {
        AppSettingEventHandler(context, listenerDelegator)
    }
    private var playbackControllerListener: AppSettingEventHandler.PlaybackControllerListener? = null

    /**
     * Tracks the host lifecycle: true after onPause/onStop, false after onResume/onStart. It is
     * separate from config.paused.
     */
    private var paused = false

    private inner class ListenerDelegator :
        PlayerStateCallback, PlayerInfoCallback, AppSettingEventHandler.PlaybackControllerListener,
        LifecycleCallbacks, NetworkStateListener {
        /**
         * Only updated when config.autoPlay is set; otherwise it keeps its previous value.
         */
        private var wasPlayingBeforePause = false

        override fun onNetworkChanged(oldState: Int, newState: Int, networkInfo: NetworkInfo?) {
            MediaLog.log("onReceiveNetworkState oldState: $oldState , newState: $newState, networkInfo: $networkInfo")
            // Fires only on a transition into Wi-Fi, not on every Wi-Fi event.
            if (oldState != ConnectivityManager.TYPE_WIFI && newState == ConnectivityManager.TYPE_WIFI) {
                resumeIfReady()
            }
        }

        override fun onAudioResume(isPrePlaying: Boolean) {
            MediaLog.log("onAudioResume: $isPrePlaying")
            playbackControllerListener?.onAudioResume(isPrePlaying)
            // The external listener is always notified first; config.paused only suppresses the
            // local resume.
            if (config.paused) {
                return
            }
            // Resumes only when playback was active before the interruption, the host is not
            // lifecycle-paused, and the proxy is in STATUS_PAUSED.
            if (isPrePlaying && !paused && playerProxy.playStatus == PlayStatus.STATUS_PAUSED) {
                resume()
            }
        }

        override fun onAudioPause() {
            MediaLog.log("onAudioPause")
            playbackControllerListener?.onAudioPause()
            // With config.paused, losing audio focus stops instead of pausing. onAudioResume then
            // returns early, so nothing is resumed.
            if (config.paused) {
                stop()
                return
            }
            if (isPlaying()) {
                pause()
            }
        }

        override fun onAudioStop() {
            playbackControllerListener?.onAudioStop()
        }

        override fun onAudioFormatUnSupport(p0: IMetaData?) {
            MediaLog.log("onAudioFormatUnSupport")
            super.onAudioFormatUnSupport(p0)
            stateListener?.onAudioFormatUnSupport(p0)
        }

        override fun onBindWidthUpdate(p0: IMetaData?, p1: Int) {
            super.onBindWidthUpdate(p0, p1)
            stateListener?.onBindWidthUpdate(p0, p1)
        }

        override fun onBufferFinished(p0: IMetaData?) {
            super.onBufferFinished(p0)
            MediaLog.log("onBufferFinished")
            stateListener?.onBufferFinished(p0)
        }

        override fun onBufferingDone(p0: IMetaData?) {
            MediaLog.log("onBufferingDone")
            super.onBufferingDone(p0)
            stateListener?.onBufferingDone(p0)
        }

        override fun onBufferingStarted(p0: IMetaData?) {
            MediaLog.log("onBufferingStarted")
            super.onBufferingStarted(p0)
            stateListener?.onBufferingStarted(p0)
        }

        override fun onBufferingUpdate(p0: IMetaData?, p1: Int) {
            MediaLog.log("onBufferingUpdate")
            super.onBufferingUpdate(p0, p1)
            stateListener?.onBufferingUpdate(p0, p1)
        }

        override fun onCompleted(p0: IMetaData?) {
            MediaLog.log("onCompleted")
            super.onCompleted(p0)
            stateListener?.onCompleted(p0)

            // Looping restarts at position 0 and applies only to AudioSource metadata. Null or
            // other IMetaData types simply end after the callback.
            val source = p0 as? AudioSource ?: return
            if (source.isLooping) {
                seekToAndResume()
            }
        }

        override fun onConnectInfo(p0: IMetaData?, p1: String?) {
            MediaLog.log("onConnectInf: $p1")
            super.onConnectInfo(p0, p1)
            stateInfoListener?.onConnectInfo(p0, p1)
        }

        override fun onCreate() {
            MediaLog.log("ILifeCycleComponent onCreate")
            super.onCreate()
            // The controller is attached only for muted players; onDestroy detaches under the same
            // condition.
            if (config.muted) {
                playbackController.attach()
                if (!config.paused) {
                    if (!config.prepared) {
                        playbackController.showStopped()
                    } else {
                        playbackController.showPlaying()
                    }
                }

            }

            // If Wi-Fi is already up at creation, the same one-shot check runs as on a network
            // transition.
            if (globalEventManager.networkState == ConnectivityManager.TYPE_WIFI) {
                resumeIfReady()
            }
        }

        // 仅提示一次：通知配置并弹出 toast，之后不再重复
        private fun resumeIfReady() {
            if (config.showControls && !config.fullscreen) {
                config.onShowMobileNetAlert()
                // config.fullscreen doubles as the shown-once flag; once it is true, later calls
                // do nothing.
                config.fullscreen = true
                ToastUtils.showToast(StringIds.stringId)
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            MediaLog.log("ILifeCycleComponent onDestroy")
            if (config.muted) {
                playbackController.detach()
                if (!config.paused) {
                    playbackController.hide()
                }
            }
            // stop runs on the calling thread. release follows on an IO coroutine in
            // GlobalScope, so it still runs after this lifecycle ends.
            if (isPlaying()) {
                stop()
            }
            GlobalScope.launch(Dispatchers.IO) {
                MediaLog.log("release")
                release()
            }
            globalEventManager.unregisterNetworkStateReceiver(this)
        }

        override fun onEndInfo(p0: IMetaData?, p1: String?) {
            MediaLog.log("onEndInfo: $p1")
            super.onEndInfo(p0, p1)
            stateInfoListener?.onEndInfo(p0, p1)
        }

        override fun onError(p0: IMetaData?, p1: Int, p2: Int) {
            MediaLog.log("onError: p1: $p1, p2: $p2")
            super.onError(p0, p1, p2)
            stateListener?.onError(p0, p1, p2)
        }

        override fun onExceptionInfo(p0: IMetaData?, p1: String?) {
            MediaLog.log("onExceptionInfo: $p1")
            super.onExceptionInfo(p0, p1)
            stateInfoListener?.onExceptionInfo(p0, p1)
        }

        override fun onFirstFrameAvailable(p0: IMetaData?) {
            super.onFirstFrameAvailable(p0)
            stateListener?.onFirstFrameAvailable(p0)
        }

        override fun onFirstFrameInfo(p0: IMetaData?, p1: String?) {
            MediaLog.log("onFirstFrameInfo: $p1")
            super.onFirstFrameInfo(p0, p1)
            stateInfoListener?.onFirstFrameInfo(p0, p1)
        }

        override fun onMVBiteRateNotSupport(p0: IMetaData?) {
        }

        override fun onMVLiveBufferPercentToShow(p0: IMetaData?) {
        }

        override fun onMVVideoReadyToPush(p0: IMetaData?) {
        }

        override fun onPause() {
            MediaLog.log("ILifeCycleComponent onPause")
            super.onPause()
            paused = true

            if (config.autoPlay) {
                wasPlayingBeforePause = isPlaying()
                if (wasPlayingBeforePause) {
                    pause()
                }
            }
        }

        override fun onPaused(p0: IMetaData?) {
            MediaLog.log("onPaused")
            super.onPaused(p0)
            stateListener?.onPaused(p0)
        }

        override fun onPlayerLaggingTime10s(p0: IMetaData?, p1: Int) {
        }

        override fun onPrepared(p0: IMetaData?, p1: Int, p2: Int) {
            MediaLog.log("onPrepared")
            super.onPrepared(p0, p1, p2)
            stateListener?.onPrepared(p0, p1, p2)
            // Starts only if the proxy still reports STATUS_PREPARED, so a stop or reset between
            // prepareAsync and this callback prevents playback.
            if (playerProxy.playStatus == PlayStatus.STATUS_PREPARED) {
                val source = p0 as? AudioSource

                val playRange = source?.playRange
                if (playRange != null) {
                    MediaLog.log("playRange: $playRange")
                    // Set before start so playback begins inside the range. Both bounds go
                    // through toInt().
                    playerProxy.setPlayRange(playRange.first.toInt(), playRange.second.toInt())
                }
                start()
            }
        }

        override fun onResume() {
            MediaLog.log("ILifeCycleComponent onResume")
            super.onResume()
            paused = false

            if (wasPlayingBeforePause) {
                if (config.looping && playerProxy.playStatus == PlayStatus.STATUS_PAUSED) {
                    resume()
                }
            }
        }

        override fun onSEIInfo(p0: IMetaData?, p1: Int, p2: String?) {
            MediaLog.log("onSEIInfo : p2")
            super.onSEIInfo(p0, p1, p2)
            stateInfoListener?.onSEIInfo(p0, p1, p2)
        }

        override fun onSeekCompleted(p0: IMetaData?) {
            MediaLog.log("onSeekCompleted")
            super.onSeekCompleted(p0)
            stateListener?.onSeekCompleted(p0)
        }

        override fun onStart() {
            super.onStart()
            MediaLog.log("ILifeCycleComponent onStart")

            paused = false

            if (wasPlayingBeforePause) {
                if (config.looping && playerProxy.playStatus == PlayStatus.STATUS_PAUSED) {
                    resume()
                }
            }
        }

        override fun onStartInfo(p0: IMetaData?, p1: String?) {
            MediaLog.log("onStartInfo: $p1")
            super.onStartInfo(p0, p1)
            stateInfoListener?.onStartInfo(p0, p1)
        }

        override fun onStarted(p0: IMetaData?, p1: Int) {
            MediaLog.log("onStarted")
            super.onStarted(p0, p1)
            stateListener?.onStarted(p0, p1)
            // For muted, config.paused players, the controller is hidden and then shows stopped or
            // playing depending on config.prepared.
            if (config.muted && config.paused) {
                playbackController.hide()
                if (!config.prepared) {
                    playbackController.showStopped()
                } else {
                    playbackController.showPlaying()
                }
            }
        }

        override fun onStop() {
            MediaLog.log("ILifeCycleComponent onStop")
            super.onStop()
            paused = true

            if (config.autoPlay) {
                wasPlayingBeforePause = isPlaying()
                if (wasPlayingBeforePause) {
                    pause()
                }
            }
        }

        override fun onStoped(p0: IMetaData?) {
            MediaLog.log("onStoped")
            stateListener?.onStoped(p0)
        }

        override fun onSwitchInfo(p0: IMetaData?, p1: String?) {
            MediaLog.log("onSwitchInfo: $p1")
            super.onSwitchInfo(p0, p1)
            stateInfoListener?.onSwitchInfo(p0, p1)
        }

        override fun onTimeStampInfo(p0: IMetaData?, p1: Int) {
            super.onTimeStampInfo(p0, p1)
            stateInfoListener?.onTimeStampInfo(p0, p1)
        }

        override fun onTimer10sInfo(p0: IMetaData?, p1: String?) {
            super.onTimer10sInfo(p0, p1)
            stateInfoListener?.onTimer10sInfo(p0, p1)
        }

        override fun onVideoCodecType(p0: IMetaData?, p1: Int) {
            super.onVideoCodecType(p0, p1)
            stateListener?.onVideoCodecType(p0, p1)
        }

        override fun onVideoEfficiency(p0: IMetaData?, p1: Int, p2: Int) {
            super.onVideoEfficiency(p0, p1, p2)
            stateListener?.onVideoEfficiency(p0, p1, p2)
        }

        override fun onVideoFormatUnSupport(p0: IMetaData?) {
            MediaLog.log("onVideoFormatUnSupport")
            super.onVideoFormatUnSupport(p0)
            stateListener?.onVideoFormatUnSupport(p0)
        }

        override fun onVideoFormatchanged(p0: IMetaData?, p1: Int, p2: Int) {
            MediaLog.log("onVideoFormatchanged")
            super.onVideoFormatchanged(p0, p1, p2)
            stateListener?.onVideoFormatchanged(p0, p1, p2)
        }

        override fun isAudioPlaying(): Boolean {
            return playerProxy.isPlaying
        }
    }

    /**
     * Declared after the inner class but before playerProxy and the init block, so it is already
     * set when init registers it. playbackController reads it lazily, which keeps that safe even
     * though it is declared earlier.
     */
    private val listenerDelegator = ListenerDelegator()

    /**
     * Built on first access. Both listeners are wired here, so every path that touches the proxy
     * routes its callbacks through listenerDelegator.
     */
    private val playerProxy: MediaPlayerProxy by lazy {
        MediaPlayerProxy().apply {
            setOnStateChangeListener(listenerDelegator)
            setOnStateInfoListener(listenerDelegator)
            MediaLog.log("mListenerDelegator: $listenerDelegator")
        }
    }

    /**
     * Runs after listenerDelegator is assigned. The network receiver added here is removed in
     * onDestroy.
     */
    init {
        listenerDelegator.addTo(lifecycleOwner)
        globalEventManager.registerNetworkStateReceiver(listenerDelegator)
    }

    fun registerStateInfoListener(stateInfoListener: PlayerInfoCallback) {
        this.stateInfoListener = stateInfoListener
    }

    fun registerStateListener(stateListener: PlayerStateCallback) {
        this.stateListener = stateListener
    }

    private fun prepare() {
        playerProxy.prepareAsync()
    }

    fun resume() {
        playerProxy.resume(true)
    }

    /**
     * 设置播放位置
     *
     * @param msec 目标位置，单位为毫秒
     * @param mode seek 模式
     *
     * @return 实际设置的位置，单位为毫秒
     */
    fun seekTo(msec: Long, mode: Int): Long {
        // The returned position can differ from msec; callers should use the result.
        val result = playerProxy.seekTo(msec, mode)
        MediaLog.log("seekTo: $msec,  realSeekToPosition: $result")
        return result
    }

    /**
     * Stops if playing and always resets before the new metadata and source are applied, so the
     * reset cannot clear them. prepareAsync then leads to onPrepared, which starts playback.
     */
    fun setPlaySourceAndPrepare(source: AudioSource) {
        if (isPlaying()) {
            stop()
        }
        reset()
        MediaLog.log("setPlaySourceAndPrepare: $source")
        playerProxy.setMediaPlayerMeta(source)
        if (AppUtils.isDebuggable()) {
            MediaPlayerProxy.setLogOpenSwitch(1)
        }


        val url = source.url
        // Asset URLs are wrapped in AssetMediaDataSource using the application context rather than
        // the constructor's context. Headers are passed in both branches.
        if (AssetMediaDataSource.isAssetUrl(url)) {
            val applicationContext = AppContext.getInstance().applicationContext
            playerProxy.setDataSourceAsync(
                AssetMediaDataSource(applicationContext, url), source.headers
            )
        } else {
            playerProxy.setDataSourceAsync(url, source.headers)
        }
        prepare()
    }

    fun setTimerStep(step: Int) {
        playerProxy.setTimerStep(step)
    }

    fun start() {
        playerProxy.start()
    }

    fun stop() {
        playerProxy.stop()
    }

    fun getCurrentPosition(): Int {
        return playerProxy.currentPosition
    }

    fun isStatusPaused(): Boolean {
        return playerProxy.playStatus == PlayStatus.STATUS_PAUSED
    }

    fun isPlaying(): Boolean {
        return playerProxy.isPlaying
    }

    /**
     * JvmOverloads gives Java callers pause() with fade-out defaulting to true.
     */
    @JvmOverloads
    fun pause(bFadeOut:Boolean = true) {
        playerProxy.pause(bFadeOut)
    }

    fun release() {
        playerProxy.release()
    }

    /**
     * Pauses, seeks with mode 1, then resumes. The default of 0 replays from the beginning.
     */
    fun seekToAndResume(replayPosition:Long=0){
        playerProxy.pause()
        seekTo(replayPosition, 1)
        playerProxy.resume()
    }
    fun reset(){
        playerProxy.reset()
    }

}
