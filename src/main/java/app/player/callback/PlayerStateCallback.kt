/*
 * Turns OnStateChangeListener into an interface where every event except onStoped has an empty
 * default. An implementer must therefore supply onStoped and may override any of the rest. Because
 * it is not declared as a fun interface, a Kotlin lambda cannot stand in for it, and an object
 * expression or class is needed. Events the implementer leaves alone are silently dropped.
 */
package app.player.callback

import com.netease.cloudmusic.media.player.IMetaData
import com.netease.cloudmusic.media.player.OnStateChangeListener

/**
 * 播放器状态回调，除 onStoped 外均为空的默认实现
 */
interface PlayerStateCallback : OnStateChangeListener {

    /**
     * 播放器启动事件
     */
    override fun onStarted(mp: IMetaData?, code: Int) {}

    /**
     * 播放器暂停事件
     */
    override fun onPaused(mp: IMetaData?) {}

    /**
     * 播放器停止事件
     */
    override fun onStoped(mp: IMetaData?)

    /**
     * 播放结束事件
     */
    override fun onCompleted(mp: IMetaData?) {}

    /**
     * 播放器prepare完成事件
     */
    override fun onPrepared(mp: IMetaData?, code: Int, duration: Int) {}

    /**
     * 播放出错事件
     */
    override fun onError(mp: IMetaData?, what: Int, extra: Int) {}

    /**
     * 播放buffering状态开始事件
     */
    override fun onBufferingStarted(mp: IMetaData?) {}

    /**
     * 播放buffering状态结束事件
     */
    override fun onBufferingDone(mp: IMetaData?) {}

    /**
     * seek操作结束事件
     */
    override fun onSeekCompleted(mp: IMetaData?) {}

    /**
     * 识别到视频编码类型事件
     */
    override fun onVideoCodecType(mp: IMetaData?, codecType: Int) {}

    /**
     * 视频播放效率
     */
    override fun onVideoEfficiency(mp: IMetaData?, arg1: Int, arg2: Int) {}

    /**
     * 音频格式不支持播放事件
     */
    override fun onAudioFormatUnSupport(mp: IMetaData?) {}

    /**
     * 视频格式不支持播放事件
     */
    override fun onVideoFormatUnSupport(mp: IMetaData?) {}

    /**
     * 播放时buffer进度事件
     */
    override fun onBufferingUpdate(mp: IMetaData?, percent: Int) {}

    /**
     * By default the bindWidth update is ignored. Override this method to react to the integer
     * value the player reports.
     */
    override fun onBindWidthUpdate(mp: IMetaData?, bindWidth: Int) {}

    /**
     * 视频画面尺寸改变
     */
    override fun onVideoFormatchanged(mp: IMetaData?, width: Int, height: Int) {}

    /**
     * 第一帧回调
     */
    override fun onFirstFrameAvailable(mp: IMetaData?) {}

    /**
     * 缓冲完成事件
     */
    override fun onBufferFinished(mp: IMetaData?) {}

}
