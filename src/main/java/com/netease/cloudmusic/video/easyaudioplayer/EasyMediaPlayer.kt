/*
 * Wraps a MediaPlayerProxy so it can play an AudioSource, and ties that playback to a host
 * lifecycle, network changes and pause/resume events from an AppSettingEventHandler. One inner
 * ListenerDelegator is registered with the proxy, the lifecycle owner, the global network manager
 * and the controller. It forwards proxy callbacks to the optional registered listeners and reacts
 * to lifecycle and controller events by pausing, resuming or stopping the proxy. The shared state
 * is the outer paused flag, the delegator's wasPlayingBeforePause and several PlayerConfig fields.
 * Callers build it through createPlayer, register listeners, then call setPlaySourceAndPrepare.
 * onPrepared starts playback, and onDestroy stops and releases the proxy.
 */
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
    /**
     * The primary constructor is private, so this factory is the only way to build a player. When
     * no config is passed, it uses PlayerConfig.createConfig().
     */
    companion object {
        fun createPlayer(lifecycleOwner: LifecycleOwner, context: Context, config: PlayerConfig = PlayerConfig.createConfig()): EasyMediaPlayer {
            return EasyMediaPlayer(lifecycleOwner, context, config)
        }
    }

    /**
     * Each listener slot holds one callback, and registering again replaces it. While a slot is
     * null, the matching proxy events are only logged and then dropped.
     */
    private var stateListener: PlayerStateCallback? = null
    private var stateInfoListener: PlayerInfoCallback? = null

    /**
     * This is first touched in the init block, when the delegator is registered for network
     * changes.
     */
    private val globalEventManager: IAppGlobalEventManager by lazy {
        ServiceFacade.getService(IAppGlobalEventManager::class.java)
    }
    /**
     * Lazy, so it is created only when a muted config or onStarted reaches it. It takes
     * listenerDelegator, which implements PlaybackControllerListener, and is read only after
     * construction has finished.
     */
    private val playbackController: AppSettingEventHandler by lazy {
        AppSettingEventHandler(context, listenerDelegator)
    }
    private var playbackControllerListener: AppSettingEventHandler.PlaybackControllerListener? = null

    /**
     * Set true by onPause/onStop and false by onStart/onResume. onAudioResume reads it so it will
     * not resume while the host is in the background.
     */
    private var paused = false

    /**
     * One object implements all five callback interfaces, so a single instance can be registered
     * everywhere. It is inner so it can call the player's methods and read config.
     */
    private inner class ListenerDelegator :
        PlayerStateCallback, PlayerInfoCallback, AppSettingEventHandler.PlaybackControllerListener,
        LifecycleCallbacks, NetworkStateListener {
        /**
         * Written only in onPause/onStop, and only when config.autoPlay is set. Otherwise it stays
         * at its last value, and onStart/onResume never clear it.
         */
        private var wasPlayingBeforePause = false

        override fun onNetworkChanged(oldState: Int, newState: Int, networkInfo: NetworkInfo?) {
            MediaLog.log("onReceiveNetworkState oldState: $oldState , newState: $newState, networkInfo: $networkInfo")
            // Only a change into Wi-Fi counts. Moving from mobile to Wi-Fi triggers the call,
            // while Wi-Fi to Wi-Fi or mobile to mobile does nothing.
            if (oldState != ConnectivityManager.TYPE_WIFI && newState == ConnectivityManager.TYPE_WIFI) {
                resumeIfReady()
            }
        }

        override fun onAudioResume(isPrePlaying: Boolean) {
            MediaLog.log("onAudioResume: $isPrePlaying")
            playbackControllerListener?.onAudioResume(isPrePlaying)
            // With config.paused, a resume event is forwarded but otherwise ignored.
            if (config.paused) {
                return
            }
            // All three must hold: playback was active before, the host is in the foreground, and
            // the proxy status is exactly PAUSED. A stopped or only-prepared proxy is left as it
            // is.
            if (isPrePlaying && !paused && playerProxy.playStatus == PlayStatus.STATUS_PAUSED) {
                resume()
            }
        }

        override fun onAudioPause() {
            MediaLog.log("onAudioPause")
            playbackControllerListener?.onAudioPause()
            // For config.paused players, a pause event stops playback rather than pausing it. A
            // later onAudioResume returns early for such configs anyway.
            if (config.paused) {
                stop()
                return
            }
            // pause() uses the default fade-out of true.
            if (isPlaying()) {
                pause()
            }
        }

        override fun onAudioStop() {
            playbackControllerListener?.onAudioStop()
        }

        /**
         * Each player callback below follows the same pattern: call the interface default, then
         * forward to stateListener or stateInfoListener. A null listener drops the event.
         */
        override fun onAudioFormatUnSupport(mp: IMetaData?) {
            MediaLog.log("onAudioFormatUnSupport")
            super.onAudioFormatUnSupport(mp)
            stateListener?.onAudioFormatUnSupport(mp)
        }

        override fun onBindWidthUpdate(mp: IMetaData?, bindWidth: Int) {
            super.onBindWidthUpdate(mp, bindWidth)
            stateListener?.onBindWidthUpdate(mp, bindWidth)
        }

        override fun onBufferFinished(mp: IMetaData?) {
            super.onBufferFinished(mp)
            MediaLog.log("onBufferFinished")
            stateListener?.onBufferFinished(mp)
        }

        override fun onBufferingDone(mp: IMetaData?) {
            MediaLog.log("onBufferingDone")
            super.onBufferingDone(mp)
            stateListener?.onBufferingDone(mp)
        }

        override fun onBufferingStarted(mp: IMetaData?) {
            MediaLog.log("onBufferingStarted")
            super.onBufferingStarted(mp)
            stateListener?.onBufferingStarted(mp)
        }

        override fun onBufferingUpdate(mp: IMetaData?, percent: Int) {
            MediaLog.log("onBufferingUpdate")
            super.onBufferingUpdate(mp, percent)
            stateListener?.onBufferingUpdate(mp, percent)
        }

        override fun onCompleted(mp: IMetaData?) {
            MediaLog.log("onCompleted")
            super.onCompleted(mp)
            stateListener?.onCompleted(mp)

            // Null or non-AudioSource metadata stops here, after the listeners have been told. A
            // looping source restarts from position 0 through seekToAndResume's default.
            val source = mp as? AudioSource ?: return
            if (source.isLooping) {
                seekToAndResume()
            }
        }

        override fun onConnectInfo(mp: IMetaData?, info: String?) {
            MediaLog.log("onConnectInf: $info")
            super.onConnectInfo(mp, info)
            stateInfoListener?.onConnectInfo(mp, info)
        }

        override fun onCreate() {
            MediaLog.log("ILifeCycleComponent onCreate")
            super.onCreate()
            // The controller is attached only for muted configs. It then shows stopped or playing
            // from config.prepared, unless config.paused is set.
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

            // onNetworkChanged fires only on transitions, so this check covers the case where the
            // device is already on Wi-Fi when the host is created.
            if (globalEventManager.networkState == ConnectivityManager.TYPE_WIFI) {
                resumeIfReady()
            }
        }

        // 仅提示一次：通知配置并弹出 toast，之后不再重复
        private fun resumeIfReady() {
            // Runs only when showControls is set and fullscreen is still false. Neither branch
            // touches the player; it notifies config and shows a toast.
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
            // The detach mirrors onCreate's attach under the same config.muted condition. hide is
            // skipped for config.paused, matching onCreate, which shows nothing in that case.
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
            // Undoes the registration made in init, so network changes stop reaching this
            // delegator after destroy.
            globalEventManager.unregisterNetworkStateReceiver(this)
        }

        override fun onEndInfo(mp: IMetaData?, info: String?) {
            MediaLog.log("onEndInfo: $info")
            super.onEndInfo(mp, info)
            stateInfoListener?.onEndInfo(mp, info)
        }

        override fun onError(mp: IMetaData?, what: Int, extra: Int) {
            MediaLog.log("onError: p1: $what, p2: $extra")
            super.onError(mp, what, extra)
            stateListener?.onError(mp, what, extra)
        }

        override fun onExceptionInfo(mp: IMetaData?, info: String?) {
            MediaLog.log("onExceptionInfo: $info")
            super.onExceptionInfo(mp, info)
            stateInfoListener?.onExceptionInfo(mp, info)
        }

        override fun onFirstFrameAvailable(mp: IMetaData?) {
            super.onFirstFrameAvailable(mp)
            stateListener?.onFirstFrameAvailable(mp)
        }

        override fun onFirstFrameInfo(mp: IMetaData?, info: String?) {
            MediaLog.log("onFirstFrameInfo: $info")
            super.onFirstFrameInfo(mp, info)
            stateInfoListener?.onFirstFrameInfo(mp, info)
        }

        /**
         * These events are accepted but not forwarded to any listener.
         */
        override fun onMVBiteRateNotSupport(mp: IMetaData?) {
        }

        override fun onMVLiveBufferPercentToShow(mp: IMetaData?) {
        }

        override fun onMVVideoReadyToPush(mp: IMetaData?) {
        }

        override fun onPause() {
            MediaLog.log("ILifeCycleComponent onPause")
            super.onPause()
            paused = true

            // Only autoPlay configs record the playing state and pause. Without autoPlay, playback
            // continues while the host is paused.
            if (config.autoPlay) {
                wasPlayingBeforePause = isPlaying()
                if (wasPlayingBeforePause) {
                    pause()
                }
            }
        }

        override fun onPaused(mp: IMetaData?) {
            MediaLog.log("onPaused")
            super.onPaused(mp)
            stateListener?.onPaused(mp)
        }

        override fun onPlayerLaggingTime10s(mp: IMetaData?, lagTime: Int) {
        }

        override fun onPrepared(mp: IMetaData?, code: Int, duration: Int) {
            MediaLog.log("onPrepared")
            super.onPrepared(mp, code, duration)
            stateListener?.onPrepared(mp, code, duration)
            // Playback starts automatically only while the status is still PREPARED. If the proxy
            // has moved to another status by then, nothing starts.
            if (playerProxy.playStatus == PlayStatus.STATUS_PREPARED) {
                // If mp is not an AudioSource, source and playRange are null, and playback starts
                // with no range set.
                val source = mp as? AudioSource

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

            // A resume needs all three: playing was recorded at pause/stop, config.looping is set,
            // and the status is PAUSED. onStart runs the same check.
            if (wasPlayingBeforePause) {
                if (config.looping && playerProxy.playStatus == PlayStatus.STATUS_PAUSED) {
                    resume()
                }
            }
        }

        override fun onSEIInfo(mp: IMetaData?, type: Int, info: String?) {
            MediaLog.log("onSEIInfo : p2")
            super.onSEIInfo(mp, type, info)
            stateInfoListener?.onSEIInfo(mp, type, info)
        }

        override fun onSeekCompleted(mp: IMetaData?) {
            MediaLog.log("onSeekCompleted")
            super.onSeekCompleted(mp)
            stateListener?.onSeekCompleted(mp)
        }

        override fun onStart() {
            super.onStart()
            MediaLog.log("ILifeCycleComponent onStart")

            // Same rule as onResume, so either lifecycle callback can bring back playback that was
            // paused by onPause/onStop.
            paused = false

            if (wasPlayingBeforePause) {
                if (config.looping && playerProxy.playStatus == PlayStatus.STATUS_PAUSED) {
                    resume()
                }
            }
        }

        override fun onStartInfo(mp: IMetaData?, info: String?) {
            MediaLog.log("onStartInfo: $info")
            super.onStartInfo(mp, info)
            stateInfoListener?.onStartInfo(mp, info)
        }

        override fun onStarted(mp: IMetaData?, code: Int) {
            MediaLog.log("onStarted")
            super.onStarted(mp, code)
            stateListener?.onStarted(mp, code)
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

            // Mirrors onPause: the state is recorded and playback paused only for autoPlay
            // configs.
            if (config.autoPlay) {
                wasPlayingBeforePause = isPlaying()
                if (wasPlayingBeforePause) {
                    pause()
                }
            }
        }

        override fun onStoped(mp: IMetaData?) {
            MediaLog.log("onStoped")
            stateListener?.onStoped(mp)
        }

        override fun onSwitchInfo(mp: IMetaData?, info: String?) {
            MediaLog.log("onSwitchInfo: $info")
            super.onSwitchInfo(mp, info)
            stateInfoListener?.onSwitchInfo(mp, info)
        }

        override fun onTimeStampInfo(mp: IMetaData?, timestamp: Int) {
            super.onTimeStampInfo(mp, timestamp)
            stateInfoListener?.onTimeStampInfo(mp, timestamp)
        }

        override fun onTimer10sInfo(mp: IMetaData?, info: String?) {
            super.onTimer10sInfo(mp, info)
            stateInfoListener?.onTimer10sInfo(mp, info)
        }

        override fun onVideoCodecType(mp: IMetaData?, codecType: Int) {
            super.onVideoCodecType(mp, codecType)
            stateListener?.onVideoCodecType(mp, codecType)
        }

        override fun onVideoEfficiency(mp: IMetaData?, arg1: Int, arg2: Int) {
            super.onVideoEfficiency(mp, arg1, arg2)
            stateListener?.onVideoEfficiency(mp, arg1, arg2)
        }

        override fun onVideoFormatUnSupport(mp: IMetaData?) {
            MediaLog.log("onVideoFormatUnSupport")
            super.onVideoFormatUnSupport(mp)
            stateListener?.onVideoFormatUnSupport(mp)
        }

        override fun onVideoFormatchanged(mp: IMetaData?, width: Int, height: Int) {
            MediaLog.log("onVideoFormatchanged")
            super.onVideoFormatchanged(mp, width, height)
            stateListener?.onVideoFormatchanged(mp, width, height)
        }

        /**
         * Reports the proxy's playing state to whoever queries this PlaybackControllerListener.
         */
        override fun isAudioPlaying(): Boolean {
            return playerProxy.isPlaying
        }
    }

    /**
     * This must stay above the init block. Property initializers and init blocks run in
     * declaration order, so placing it below init would pass null to addTo and
     * registerNetworkStateReceiver.
     */
    private val listenerDelegator = ListenerDelegator()

    /**
     * The proxy is built on first use. The listeners are attached inside apply, so every callback
     * goes through the delegator before any data source is set.
     */
    private val playerProxy: MediaPlayerProxy by lazy {
        MediaPlayerProxy().apply {
            setOnStateChangeListener(listenerDelegator)
            setOnStateInfoListener(listenerDelegator)
            MediaLog.log("mListenerDelegator: $listenerDelegator")
        }
    }

    init {
        // Attaching to the owner's lifecycle is what drives the delegator's onCreate through
        // onDestroy handlers.
        listenerDelegator.addTo(lifecycleOwner)
        globalEventManager.registerNetworkStateReceiver(listenerDelegator)
    }

    /**
     * Replaces any earlier info listener; only the latest one receives events.
     */
    fun registerStateInfoListener(stateInfoListener: PlayerInfoCallback) {
        this.stateInfoListener = stateInfoListener
    }

    fun registerStateListener(stateListener: PlayerStateCallback) {
        this.stateListener = stateListener
    }

    /**
     * Asynchronous: the result arrives in onPrepared, which then starts playback when the status
     * is PREPARED.
     */
    private fun prepare() {
        playerProxy.prepareAsync()
    }

    fun resume() {
        // Passes true to the proxy. seekToAndResume instead calls the no-argument resume.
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
        // Returns the position the proxy reports, which the log shows next to the requested msec.
        val result = playerProxy.seekTo(msec, mode)
        MediaLog.log("seekTo: $msec,  realSeekToPosition: $result")
        return result
    }

    fun setPlaySourceAndPrepare(source: AudioSource) {
        // A playing source is stopped, then reset clears the previous state before the new
        // metadata is set. The metadata goes in before the data source.
        if (isPlaying()) {
            stop()
        }
        reset()
        MediaLog.log("setPlaySourceAndPrepare: $source")
        playerProxy.setMediaPlayerMeta(source)
        // Turns on the proxy's log switch, but only in debuggable builds.
        if (AppUtils.isDebuggable()) {
            MediaPlayerProxy.setLogOpenSwitch(1)
        }


        val url = source.url
        // Asset URLs are wrapped in an AssetMediaDataSource built on the application context. Any
        // other URL is passed as a string. Headers go along in both cases.
        if (AssetMediaDataSource.isAssetUrl(url)) {
            val applicationContext = AppContext.getInstance().applicationContext
            playerProxy.setDataSourceAsync(
                AssetMediaDataSource(applicationContext, url), source.headers
            )
        } else {
            playerProxy.setDataSourceAsync(url, source.headers)
        }
        // Must follow setDataSourceAsync, because prepare works on the source just set.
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

    /**
     * True only for the PAUSED status. A stopped or prepared proxy gives false here, and isPlaying
     * is false for it too.
     */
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
     * Pauses by calling the proxy's pause directly, not this class's pause(true). It then seeks
     * with mode 1 and resumes. onCompleted uses it with position 0 to loop.
     */
    fun seekToAndResume(replayPosition:Long=0){
        playerProxy.pause()
        seekTo(replayPosition, 1)
        playerProxy.resume()
    }
    /**
     * Clears the proxy's state. setPlaySourceAndPrepare calls this before loading a new source.
     */
    fun reset(){
        playerProxy.reset()
    }

}
