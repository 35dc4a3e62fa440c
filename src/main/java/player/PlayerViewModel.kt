/*
 * Wraps an EasyMediaPlayer in a view model and turns its state and info callbacks into LiveData
 * the UI can observe. lifecycleOwner, context and config must be set before player is first read,
 * because the lazy block uses them to create the player and registers this object for both
 * listener kinds. State callbacks post a PlayStatus and set muted, and timestamp callbacks post
 * progress. Most other callbacks only defer to the interface defaults.
 */
package player

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.viewmodel4.AppViewModel
import app.player.callback.PlayerInfoCallback
import app.player.callback.PlayerStateCallback
import com.netease.cloudmusic.media.player.IMetaData
import com.netease.cloudmusic.media.player.PlayStatus
import com.netease.cloudmusic.video.easyaudioplayer.EasyMediaPlayer
import com.netease.cloudmusic.video.easyaudioplayer.PlayerConfig
import media.AudioSource
import logging.Logger2

@SuppressLint("StaticFieldLeak")
class PlayerViewModel : AppViewModel(), PlayerInfoCallback, PlayerStateCallback {


    lateinit var lifecycleOwner: LifecycleOwner
    lateinit var context: Context
    /**
     * Only read when player is first created, so changing it afterwards does not affect that
     * player.
     */
    var config: PlayerConfig = PlayerConfig.createConfig()

    /**播放进度*/
    val progress: MutableLiveData<Int> by lazy { MutableLiveData() }

    /**播放状态*/
    val playStatus: MutableLiveData<PlayStatus> by lazy { MutableLiveData() }

    /**
     * Posted false on start, pause, stop and error, and true only when playback completes.
     */
    val muted: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    /**
     * Created on first access, including through isPlaying, play or release. Reading it before
     * lifecycleOwner and context are assigned throws, since they are lateinit.
     */
    val player: EasyMediaPlayer by lazy {
        val player = EasyMediaPlayer.createPlayer(lifecycleOwner, context, config)
        player.registerStateInfoListener(this)
        player.registerStateListener(this)
        player
    }

    /**
     * Reading this creates the player if it does not exist yet.
     */
    val isPlaying: Boolean
        get() = player.isPlaying()


    fun play(playSource: AudioSource) {
        player.setPlaySourceAndPrepare(playSource)
    }

    /**
     * Only stops the player. The listeners stay registered, and the lazy property keeps returning
     * this same player on a later play.
     */
    fun release() {
        player.stop()
    }

    override fun onAudioFormatUnSupport(data: IMetaData?) {
        super.onAudioFormatUnSupport(data)
    }

    override fun onError(data: IMetaData?, errorCode: Int, extra: Int) {
        super.onError(data, errorCode, extra)
        // postValue lets these callbacks run on any thread, and observers receive the value on the
        // main thread.
        playStatus.postValue(PlayStatus.STATUS_ERROR)
        muted.postValue(false)
        Logger2.log("onError")
    }

    override fun onSeekCompleted(data: IMetaData?) {
        super.onSeekCompleted(data)
    }

    override fun onStarted(data: IMetaData?, code: Int) {
        super.onStarted(data, code)
        playStatus.postValue(PlayStatus.STATUS_PLAYING)
        muted.postValue(false)
        Logger2.log("onStarted")
    }

    override fun onPrepared(data: IMetaData?, width: Int, height: Int) {
        super.onPrepared(data, width, height)
    }

    /**
     * Unlike the other state callbacks, this one does not call the super implementation.
     */
    override fun onStoped(data: IMetaData?) {
        playStatus.postValue(PlayStatus.STATUS_STOPPED)
        muted.postValue(false)
        Logger2.log("onStoped")
    }

    override fun onPaused(data: IMetaData?) {
        super.onPaused(data)
        playStatus.postValue(PlayStatus.STATUS_PAUSED)
        muted.postValue(false)
        Logger2.log("onPaused")
    }


    override fun onBindWidthUpdate(data: IMetaData?, bindWidth: Int) {
        super.onBindWidthUpdate(data, bindWidth)
    }

    /**
     * Completion reports STATUS_STOPPED just like a stop, so observers can tell the two apart only
     * by muted being true here.
     */
    override fun onCompleted(data: IMetaData?) {
        super.onCompleted(data)
        Logger2.log("onCompleted")
        playStatus.postValue(PlayStatus.STATUS_STOPPED)
        muted.postValue(true)
    }

    override fun onBufferingUpdate(data: IMetaData?, percent: Int) {
        super.onBufferingUpdate(data, percent)
    }

    override fun onBufferingStarted(data: IMetaData?) {
        super.onBufferingStarted(data)
    }

    override fun onBufferingDone(data: IMetaData?) {
        super.onBufferingDone(data)
    }

    /**
     * Left empty, so these MV events are ignored.
     */
    override fun onMVVideoReadyToPush(data: IMetaData?) {
    }

    override fun onMVLiveBufferPercentToShow(data: IMetaData?) {
    }

    override fun onMVBiteRateNotSupport(data: IMetaData?) {
    }

    override fun onVideoCodecType(data: IMetaData?, codecType: Int) {
        super.onVideoCodecType(data, codecType)
    }

    override fun onVideoFormatchanged(data: IMetaData?, width: Int, height: Int) {
        super.onVideoFormatchanged(data, width, height)
    }

    override fun onVideoEfficiency(data: IMetaData?, efficiency: Int, extra: Int) {
        super.onVideoEfficiency(data, efficiency, extra)
    }

    override fun onVideoFormatUnSupport(data: IMetaData?) {
        super.onVideoFormatUnSupport(data)
    }

    override fun onFirstFrameAvailable(data: IMetaData?) {
        super.onFirstFrameAvailable(data)
    }

    override fun onBufferFinished(data: IMetaData?) {
        super.onBufferFinished(data)
    }

    override fun onPlayerLaggingTime10s(data: IMetaData?, lagTime: Int) {
    }

    /**
     * The raw timeStamp is posted unchanged as progress; for example, a callback with 1500 makes
     * progress hold 1500.
     */
    override fun onTimeStampInfo(data: IMetaData?, timeStamp: Int) {
        progress.postValue(timeStamp)
    }

    override fun onSEIInfo(data: IMetaData?, type: Int, info: String?) {
        super.onSEIInfo(data, type, info)
    }

    override fun onSwitchInfo(data: IMetaData?, info: String?) {
        super.onSwitchInfo(data, info)
    }

    override fun onStartInfo(data: IMetaData?, info: String?) {
        super.onStartInfo(data, info)
    }

    override fun onEndInfo(data: IMetaData?, info: String?) {
        super.onEndInfo(data, info)
    }

    override fun onTimer10sInfo(data: IMetaData?, info: String?) {
        super.onTimer10sInfo(data, info)
    }

    override fun onExceptionInfo(data: IMetaData?, info: String?) {
        super.onExceptionInfo(data, info)
    }

    override fun onFirstFrameInfo(data: IMetaData?, info: String?) {
        super.onFirstFrameInfo(data, info)
    }

    override fun onConnectInfo(data: IMetaData?, info: String?) {
        super.onConnectInfo(data, info)
    }


}
