/*
 * Declares the contract of a real-time audio and video mic session. It covers joining and leaving
 * channels, role switching, and muting local or remote audio and video. It also covers audio
 * mixing and effects, external audio and video frames, push streams, transcoding, data streams,
 * and mic queue actions that take a room number. Some members still take io.agora.rtc types, such
 * as IAudioFrameObserver, VideoCanvas, VideoEncoderConfiguration, IVideoSource and
 * DataStreamConfig, next to mic.rtc wrappers such as MicAudioFrameObserver and Canvas2. The
 * deprecated members point to the wrapper forms.
 */
package com.netease.cloudmusic.imicconnect

import android.content.Context
import android.view.View

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.imicconnect.meta.CanvasCarrier
import com.netease.cloudmusic.imicconnect.meta.JoinRequest
import com.netease.cloudmusic.imicconnect.meta.LeaveRequest
import com.netease.cloudmusic.imicconnect.meta.RoleRequest

import io.agora.rtc.IAudioFrameObserver
import io.agora.rtc.mediaio.IVideoSource
import io.agora.rtc.models.DataStreamConfig
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

import mic.rtc.AudioInfo
import mic.rtc.Canvas2
import mic.rtc.ChannelType
import mic.rtc.EngineType
import mic.rtc.ExternalVideoFrame
import mic.rtc.LiveTranscodingConfig
import mic.rtc.MicAction
import mic.rtc.MicAudioFrameObserver
import mic.rtc.MicEventListener
import mic.rtc.MicRepository
import mic.rtc.RtcConfig

interface IMicInterface : INoProguard {
    fun setConfig(config: RtcConfig?)

    /**
     * Raw-argument join; the JoinRequest overload below carries the same kind of request as one
     * object, and joinDirectCall adds a callee number.
     */
    fun joinChannel(rtcChannel: String, token: String, channel: ChannelType, anchor: Boolean, uid: Long)
    fun closeAudioFrameObserver(enable:Boolean)

    /*
    是否已经在频道中
     */
    fun isInChannel(): Boolean

    fun joinChannel(request: JoinRequest)
    /**
     * One of two leave forms; the other takes only an rtcId string.
     */
    fun leaveChannel(request: LeaveRequest)

    /**
     * 切换角色
     * true : 主播，
     * false : 观众
     */
    fun switchRole(anchor: Boolean, token: String?)

    /**
     * Same arguments as switchRole, but declared as its own member, so each implementation decides
     * how the two differ.
     */
    fun forceSwitchRole(anchor: Boolean, token: String?)
    fun switchRole(request: RoleRequest)
    fun destroy()
    /**
     * Besides the argument-free destroy, this form takes the ChannelType to tear down.
     */
    fun destroy(channel: ChannelType)


    /**
     * 是否是主播
     */
    fun isAnchor(): Boolean
    /**
     * 视频流控制
     */
    fun enableVideo(enable: Boolean)
    /**
     * 是否开启预览
     */
    fun preview(open: Boolean)

    /**
     * 打开耳返功能
     */
    fun setHeadback(on:Boolean)

    /**
     * 软件音效播放效果
     */
    fun adjustPlayBackVolume(volume:Int)

   /**
    * 修改标清高清
    * true : 高清  false : 标清
    */
    fun setHighQuality(on: Boolean)
    /**
    更新房间网络信息 ，更新高低清信息
        w:宽度 ， h：高度， fps：帧率      brs  ： 码率    orientation:横竖屏
     */
    fun updateVideoInfo(w: Int, h: Int, fps: Int, brs: Int, orientation: Int)
    /**
     * 更新房间网络信息 ，更新横竖屏信息
     */
    fun updateVideoInfo(w: Int, h: Int, orientation: VideoEncoderConfiguration.ORIENTATION_MODE)
    /**
     * 更新房间网络信息 ，更新视频配置
     */
    fun updateVideoInfo(videoInfo: VideoEncoderConfiguration)

    fun adjustUserPlaybackSignalVolume(uid:Long,volume: Int)

    fun optUserTranscoding(add: Boolean,transcoding: LiveTranscodingConfig)
    /**
     * This and the other mic queue actions below, such as manageRequest, invite, getToken,
     * micManagement, userUpload and userOperate, take the room number and return a Long. Only
     * implementations give that Long its meaning.
     */
    fun requestMic(action: MicAction, agoraRoomNo: Long): Long
    fun manageRequest(action: MicAction, agoraRoomNo: Long, userId:String): Long

    fun manageInvite(action: MicAction, agoraRoomNo: Long): Long

    fun invite(agoraRoomNo:Long, userId:String):Long

    fun getToken(agoraRoomNo: Long, channel: ChannelType):Long

    fun adminRequestMic(agoraRoomNo: Long):Long

    fun micManagement(action: MicAction, agoraRoomNo: Long, userId:String, position: Int): Long

    fun acquireMic()

    fun releaseMic()

    // 静音自己
    fun silenceSelf(mute:Boolean,notify:Boolean)
    /**
     * 静音房间用户
     * true： 所有房间用户都被静音
     */
    fun silenceRemote(mute: Boolean)
    /**
     * Takes the same mute and notify flags as silenceSelf, as a separate entry point.
     */
    fun forceSilenceSelf(mute:Boolean,notify:Boolean)

    fun muteAll(mute: Boolean)
    /**
     * A nullable parameter, so callers may pass null here.
     */
    fun setVideoSource(source: IVideoSource?)

    fun updateVoiceReverb(info:AudioInfo)

    fun register(ob: MicEventListener)
    fun unregister(ob: MicEventListener)

    /**
     * Takes the third-party observer type directly; setMicAudioFrameObserver below takes the
     * mic.rtc wrapper, and both accept null.
     */
    @Deprecated("不要使用携带三方sdk的方法，任何三方sdk内容、接口、常量、枚举都应该被有效的屏蔽。请使用 setMicAudioFrameObserver")
    fun setAudioFrameObserver(observer: IAudioFrameObserver?)
    fun setMicAudioFrameObserver(observer: MicAudioFrameObserver?)

    fun setParams(params: String, enable: Boolean)
        /**
         * The list is nullable, so implementations must handle a null list as well as an empty
         * one.
         */
        fun setAudioSubscribeOnlyBy(userIds: List <Long>?)

    fun userUpload(action: MicAction, agoraRoomNo: Long): Long

    fun userOperate(action: MicAction, agoraRoomNo: Long, notify:Boolean): Long

    fun setChannelProfile(channelProfile: Int)

    fun setAudioProfile(profile: Int, scenario: Int)

    /**
     * This and the two setters after it take plain Int codes for the sample rate, channel count
     * and mode; the other two also take samples per call.
     */
    fun setPlaybackAudioFrameBeforeMixingParameters(
        sampleRate: Int,
        channel: Int,
        mode: Int
    )

    fun setRecordingAudioFrameParameters(
        sampleRate: Int,
        channel: Int,
        mode: Int,
        samplesPerCall: Int
    )

    fun setPlaybackAudioFrameParameters(
        sampleRate: Int,
        channel: Int,
        mode: Int,
        samplesPerCall: Int
    )

    /**
     * Takes the mic.rtc Canvas2 wrapper; the setupLocalVideo overload that takes the third-party
     * VideoCanvas is deprecated.
     */
    fun setupLocalVideo2(videoCanvas2: Canvas2?)

    fun playEffect(id: Int, path: String, loopCount: Int, volume: Int, isPublish: Boolean)


    //音频采集
    fun pushExternalAudioFrame(timestamp: Long, byteArray: ByteArray, sourceId: Int)

    /**
     * One of four setupRemoteVideo overloads. The others take a deprecated VideoCanvas, a
     * CanvasCarrier, or a View with a uid; this one takes an untyped view, a string stream id and
     * a start flag.
     */
    fun setupRemoteVideo(view: Any?, streamId: String, start: Boolean)

    fun stopAllEffects()

    fun stopEffect(id: Int)


    fun pauseAudioMixing()

    fun resumeAudioMixing()

    fun stopAudioMixing()

    /**
     * Replaced by optUserTranscoding; removePushStream takes the same url that was passed here.
     */
    @kotlin.Deprecated("use optUserTranscoding")
    fun startPushStream(url: String)

    fun removePushStream(url: String)

    fun getAudioMixingDuration(): Int

    fun getAudioMixingCurrentPosition(): Int

    fun getEngineType(): EngineType

    fun renewToken(newToken: String)
    /**
     * The token can be renewed from a bare string or from a JoinRequest.
     */
    fun renewToken(token: JoinRequest)

    fun adjustAudioMixingVolume(volume: Int)

    fun adjustAudioMixingPublishVolume(volume: Int)

    fun adjustAudioMixingPlayoutVolume(volume: Int)

    fun pushExternalVideoFrame(videoFrame: ExternalVideoFrame)

    fun enableAudio(enable: Boolean)

    fun adjustEarMonitoringVolume(volume: Int)

    /**
     * The member name is spelled setPushVolumn, and implementations and callers must use that
     * spelling.
     */
    fun setPushVolumn(volumn: Int)

    /**
     * Two ways to create a data stream: from a DataStreamConfig or from reliable and ordered
     * flags; both return an Int.
     */
    fun createDataStream(config: DataStreamConfig): Int

    fun createDataStream(reliable: Boolean, ordered: Boolean): Int

    fun subscribeVideo(uid: Long, enabled: Boolean)

    fun sendStreamMessage(streamId: Int, data: ByteArray)

    fun setStreamAlignmentProperty(enable: Boolean)

    /**
     * The second parameter is named enable even though the method mutes; callers pass it by
     * position here.
     */
    fun muteRemoteAudio(
        uid: Long,
        enable: Boolean
    )

    fun muteRemoteVideo(uid: Long, enable: Boolean)
    fun muteRemoteSubAudio(uid: Long, mute: Boolean)

    fun muteLocalVideo(enable:Boolean)

    fun muteLocalSubAudio(mute:Boolean)
    fun enableLocalAudio(enable: Boolean)

    fun muteLocalAudio(enable: Boolean)
    fun setExternalAudioSource(sampleRate: Int, channel: Int)
    fun setExternalSubAudioSource(sampleRate: Int, channels: Int, enable: Boolean)
    fun startAudioMixing(filePath: String, loopback: Boolean, replace: Boolean, cycle: Int, sendEnabled: Boolean)
    /**
     * Replaced by setupLocalVideo2, which takes Canvas2 instead of the third-party VideoCanvas.
     */
    @Deprecated("use new version")
    fun setupLocalVideo(canvas: VideoCanvas?)
    @Deprecated("use new version")
    fun setupRemoteVideo(canvas: VideoCanvas?)
    fun enableLocalSubAudio(enable: Boolean)

    fun setupRemoteVideo(canvas: CanvasCarrier)

    fun getNtpOffset(): Long

    fun setAudioDump(enable: Boolean)

    fun switchCamera()


    fun enableSpeakerPhone(enable: Boolean)

    /**
     * 创建渲染用的推流View
     */
    fun createSurfaceView(context: Context): View

    /**
     * Takes a plain View and a numeric uid, so it can accept the View that createSurfaceView
     * returns.
     */
    fun setupRemoteVideo(view: View?, uid: Long)

    /**
     * Same arguments as the raw joinChannel, plus the number of the callee.
     */
    fun joinDirectCall(rtcChannel: String, token: String, channel: ChannelType, anchor: Boolean, uid: Long, calleeNumber: Long)
    fun leaveChannel(rtcId: String)

    fun closeExternalAudioSource()

    /**
     * The only member with a default body; the default does nothing, so implementations need not
     * override it.
     */
    fun checkEngineType(engineType: EngineType) {
    }

    fun configCustomRepo(micRepo: MicRepository)
}
