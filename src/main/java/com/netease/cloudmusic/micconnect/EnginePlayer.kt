/*
 * Wraps one Engine, built by the EngineCreator that EngineRegistry picks for the configured engine
 * type, and keeps the channel, role and mute state around it, logging each request to
 * AntiFraudLog. The engine reports back through engineEvents. Until onJoined arrives, role changes
 * from applyRole are queued in pendingTasks and run there in order. Mute requests from the user
 * and from the remote side are tracked separately and combined into the single muteLocal state,
 * and each change is reported to the MicConnectCallback as a MicStatus.
 */
package com.netease.cloudmusic.micconnect

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.network.BiReporter
import com.netease.cloudmusic.imicconnect.meta.CanvasCarrier
import com.netease.cloudmusic.imicconnect.meta.IEngineEvent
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
import mic.rtc.Engine
import mic.rtc.EngineEventListener
import mic.rtc.EngineType
import mic.rtc.ExternalVideoFrame
import mic.rtc.LiveTranscodingConfig
import mic.rtc.MicAudioFrameObserver
import mic.rtc.MicStatus
import mic.rtc.RtcConfig

/**
 * 依赖注入，将engine分别注入到各个player实现内
 *
 */
open class EnginePlayer {

    /**
     * True between the engine's onJoined and onLeft callbacks. applyRole reads it to decide
     * between setting the role now and queueing it, and the setter mirrors each value into
     * logger.isIn.
     */
    private var inChannel = false
        set(value) { field = value; logger.isIn = value }

    companion object {
        private const val TAG = "EnginePlayer"
    }

    /**
     * True while the last applied role is broadcaster. It is set only after setRole has been
     * called, so a queued role change leaves it unchanged until onJoined. Each value is mirrored
     * into logger.isOnMic.
     */
    private var started = false
        set(value) { field = value; logger.isOnMic = value }

    private var allMuted = false // 只作为记录

    /**
     * Uid of the last join, copied into the LeaveRequest before leaving.
     */
    private var uid = 0L

    /**
     * Last known token. leaveChannel uses its presence to decide whether to switch back to
     * audience before leaving.
     */
    private var token: String? = null

    /**
     * Role changes requested before joining. onJoined runs them in insertion order and then clears
     * the list.
     */
    private val pendingTasks = mutableListOf<Runnable>()

    // 静音状态
    private var silenced = false
    /**
     * silenced holds the value last sent to muteLocal, while remoteSilenced and selfSilenced
     * record who asked for it. silenceRemote keeps silenced equal to selfSilenced ||
     * remoteSilenced.
     */
    private var remoteSilenced = false
    private var selfSilenced = false

    /**
     * Receives a MicStatus after every mute change and after every reset to broadcaster.
     */
    private val events: MicConnectCallback

    // 频道类型
    private val channel: ChannelType
    /**
     * May be null. In that case leaveChannel always switches role before leaving when a token is
     * held, and the engine type falls back to YUNXIN.
     */
    private val config: RtcConfig?
    private val online: Int

    private val thread: HandlerThread

    /**
     * Channel id of the last join. An unforced leaveChannel must name this id or it is ignored.
     */
    private var currentId = ""
    /**
     * Assigned in the constructor before the engine is created. The inChannel and started setters
     * write through it, so they must not run before then.
     */
    private lateinit var logger: AntiFraudLog
    /**
     * Main-looper handler handed to the engine.
     */
    private val uiHandler: Handler

    // bi埋点
    private val biEvent: BiReporter

    private val timeoutTask = object : Runnable {
        override fun run() {
            logger.reportStats()
            getEngine()
            throw NullPointerException()
        }
    }

    /**
     * Kotlin runs every property initializer, including engineEvents and engine = null, before
     * this body. So the listener passed to createEngine already exists, and the assignment to
     * engine is not overwritten. The engineType argument only names the logger; the creator that
     * builds the engine is chosen from config.engineType.
     */
    constructor(playerEvent: MicConnectCallback, channel: ChannelType, online: Int, engineType: EngineType, config: RtcConfig?, recreated: Boolean, outerEvent: IEngineEvent?, thread: HandlerThread) {
        this.events = playerEvent
        this.channel = channel
        this.online = online
        this.config = config
        this.thread = thread
        // Maps the type to the name AntiFraudLog records, for example AGORA to agora; any other
        // value is logged as unknown.
        var engineName = when (engineType) {
            EngineType.AGORA -> "agora"
            EngineType.YUNXIN -> "yunxin"
            EngineType.ZEGO -> "zego"
            EngineType.ALI -> "ali"
            else -> "unknown"
        }
        logger = AntiFraudLog(channel, engineName)

        uiHandler = Handler(Looper.getMainLooper())

        biEvent = BiReporter(outerEvent, config)

        // Passes this player and engineEvents into the creator so the engine can call back on join
        // and leave.
        engine = EngineRegistry.getEngine(config?.engineType?:EngineType.YUNXIN).createEngine(config?.engineType, this, logger, uiHandler, playerEvent, biEvent, engineEvents, channel, online, config, recreated, thread)
    }

    /**
     * Set once by the constructor from createEngine, which returns a non-null Engine, so the
     * getEngine()!! calls below hold after construction.
     */
    private var engine: Engine? = null

    private val engineEvents = object : EngineEventListener {
        override fun onJoined(channelId: String, uid: Long) {
            inChannel = true
            // Queued role changes run only after inChannel is true. The list is then cleared so
            // they do not run again on the next join.
            pendingTasks.forEach { it.run() }
            pendingTasks.clear()
        }

        override fun onLeft() {
            inChannel = false
        }
    }

    /**
     * Stores the token, then sets the role now if joined or queues it for onJoined. Becoming
     * broadcaster resets the mute state at once, even when the role change itself is still queued.
     */
    private fun applyRole(roleRequest: RoleRequest) {
            val isBroadCaster = roleRequest.anchor
            val token = roleRequest.token
            // The token is logged as *** when present and as an empty string otherwise.
            Log.d(TAG, "switchRole, broadcaster=${isBroadCaster}, now=$started, token=${if (token.isNullOrEmpty()) "" else "***"}")
            logger.logValues("request", "role", "log", "inChannel=$inChannel broadcaster=$isBroadCaster, now=$started, token=${if (token.isNullOrEmpty()) "" else "***"}")
            this.token = token
            if (inChannel) {
                getEngine()!!.setRole(isBroadCaster)
                started = isBroadCaster
            } else {
                val task = Runnable {
                    getEngine()!!.setRole(isBroadCaster)
                    started = isBroadCaster
                }
                pendingTasks.add(task)
            }
            if (isBroadCaster) {
                resetRoleState()
            }
    }

    /**
     * Turns local audio back on only if it was muted, clears all three mute flags and reports an
     * all-clear MicStatus.
     */
    private fun resetRoleState() {
        if (silenced) {
            getEngine()!!.muteLocal(false)
        }
        silenced = false
        remoteSilenced = false
        selfSilenced = false
        events.onResult(MicStatus(0, false, false, false))
    }

    /**
     * Records the channel id and uid, applies the role, then joins. On a first join inChannel is
     * still false, so the role is queued and applied from onJoined. For example, joinChannel("r1",
     * t, broadcaster = true) calls join(t, "r1", uid) now and setRole(true) later.
     */
    fun joinChannel(rtcId: String, token: String, broadcaster: Boolean = false, mute: Boolean = false, uid: Long = 0, calleeNumber: Long) {
        logger.logValues("request", "join", "log", "currentId=$currentId, targetId=$rtcId, mute=$mute")
        setCurrentId(rtcId)
        this.uid = uid
        applyRole(RoleRequest(token, broadcaster))
        this.token = token
        getEngine()!!.join(token, rtcId, uid)
    }

    fun stopEffect(soundId: Int) {
        throw NullPointerException()
    }

    fun setRemoteStreamEnabled(uid: Long, enable: Boolean) {
        throw NullPointerException()
    }

    /**
     * Leaves only when forced or when the request names the current channel; a mismatch is logged
     * and returns without touching the engine. When a token is held and config allows it, the
     * player is first switched to audience through applyRole.
     */
    fun leaveChannel(request: LeaveRequest) {
        val rtcId = request.channelId
        val tryForce = request.force

        logger.logValues("request", "leave", "log", "currentId=$currentId, targetId=${request.channelId}, force=${tryForce}")

        // && binds tighter than ||, so force alone is enough; otherwise rtcId must be non-empty
        // and equal currentId. With currentId "r1", an unforced request for "r2" stops here.
        if (tryForce || rtcId != "" && currentId == rtcId) {
            if (!TextUtils.isEmpty(token) && (config == null || config.switchRoleInLeave)) {
                applyRole(RoleRequest(token ?: "", false))
            }
        } else {
            logger.logValues("request", "leave", "log", "leaveChannel mismatch, rtcId=$rtcId, currentId=$currentId")
            return
        }

        // Filled in before the leave event is logged, so the event carries the uid of the last
        // join.
        request.uid = uid
        if (isLoggerReady && request.outer) {
            logEvent("leave", "start", request.channel, config?.engineType, request.channelId, uid.toString(), request.id, request.milestone())
        }
        getEngine()!!.leave()
    }

    fun stopPreview() {
        throw NullPointerException()
    }

    /**
     * Applies straight to the engine without checking inChannel or queueing.
     */
    fun muteAll(mute: Boolean) {
        Log.d(TAG, "muteAll mute=$mute")
        logger.logValues("request", "muteAll", "log", "currentId=$currentId, mute=$mute")
        allMuted = mute
        getEngine()!!.muteAllRemote(mute)
    }

    /**
     * A forced request sets the role immediately, even when not joined, and skips the mute reset
     * that applyRole does for broadcasters.
     */
    fun switchRole(request: RoleRequest) {
        if (request.force) {
            switchRoleDirect(request)
        } else {
            applyRole(request)
        }
    }

    fun setAudioEnabled(enable: Boolean) {
        throw NullPointerException()
    }

    /**
     * Unlike applyRole, this neither stores the token nor resets the mute state.
     */
    fun switchRoleDirect(request: RoleRequest) {
            val isBroadCaster = request.anchor
            val token = request.token
            Log.d(TAG, "switchRole2, broadcaster=${isBroadCaster}, now=$started, token=${if (token.isNullOrEmpty()) "" else "***"}")
            logger.logValues("request", "role2", "log", "broadcaster=$isBroadCaster, now=$started, token=${if (token.isNullOrEmpty()) "" else "***"}")
            getEngine()!!.setRole(isBroadCaster)
            started = isBroadCaster
    }

    fun setMicMuted(mute: Boolean) {
        throw NullPointerException()
    }

    fun setSpeakerEnabled(enable: Boolean) {
        throw NullPointerException()
    }

    fun setRemoteVideoEnabled(uid: Long, enable: Boolean) {
        throw NullPointerException()
    }

    fun setVideoProfile(width: Int, height: Int, frameRate: Int, bitrate: Int, orientation: Int) {
        throw NullPointerException()
    }

    fun muteRemoteVideo(uid: Long, mute: Boolean) {
        throw NullPointerException()
    }

    fun setVideoDimensions(width: Int, height: Int, orientation: VideoEncoderConfiguration.ORIENTATION_MODE) {
        throw NullPointerException()
    }

    fun enableRemoteVideo(uid: Long, enable: Boolean) {
        throw NullPointerException()
    }

    fun setVideoEncoderConfig(videoInfo: VideoEncoderConfiguration) {
        throw NullPointerException()
    }

    fun updateTranscoding(add: Boolean, transcoding: LiveTranscodingConfig) {
        throw NullPointerException()
    }

    fun setAudioInfo(info: AudioInfo) {
        throw NullPointerException()
    }

    fun startPreview() {
        throw NullPointerException()
    }

    fun startAudioEffect(soundId: Int, path: String, loopCount: Int, volume: Int, isPublish: Boolean) {
        throw NullPointerException()
    }

    fun setSpeakerphone(open: Boolean) {
        throw NullPointerException()
    }

    fun pushRawAudio(timeStamp: Long, byteArray: ByteArray, sourceId: Int) {
        throw NullPointerException()
    }

    fun pushVideoFrame(videoFrame: ExternalVideoFrame) {
        throw NullPointerException()
    }

    fun setPushUrl(url: String) {
        throw NullPointerException()
    }

    fun renewToken(token: JoinRequest) {
        Log.d(TAG, "renewToken token=$token")
        logger.logValues("request", "expired", "log", "currentId=$currentId, now=$started, token=$token")
        this.token = token.token
        throw NullPointerException()
    }

    fun resumeAudio() {
        throw NullPointerException()
    }

    fun sendStreamMessage(streamId: Int, data: ByteArray) {
        throw NullPointerException()
    }

    fun setVideoEnabled(enable: Boolean) {
        throw NullPointerException()
    }

    fun setAudioFrameObserver(observer: IAudioFrameObserver?) {
        throw NullPointerException()
    }

    fun setAudioProfile(profile: Int, scenario: Int) {
        throw NullPointerException()
    }

    fun setSubscribeUsers(userList: List<Long>?) {
        throw NullPointerException()
    }

    fun setChannelProfile(profile: Int) {
        throw NullPointerException()
    }

    /**
     * Updates logger.roomId only when the id actually changes.
     */
    fun setCurrentId(value: String) {
        if (currentId != value) {
            currentId = value
            logger.roomId = value
        }
    }

    fun setPlaybackFormat(sampleRate: Int, channels: Int) {
        throw NullPointerException()
    }

    fun setRecordingVolume(volume: Int) {
        throw NullPointerException()
    }

    fun enableAudioRecording(sampleRate: Int, channels: Int, enable: Boolean) {
        throw NullPointerException()
    }

    fun setPlaybackVolume(volume: Int) {
        throw NullPointerException()
    }

    fun enableLocalVideo(enable: Boolean) {
        throw NullPointerException()
    }

    fun setMicVolume(v: Int) {
        throw NullPointerException()
    }

    fun setLocalPublish(publish: Boolean) {
        throw NullPointerException()
    }

    fun setSpeakerVolume(volume: Int) {
        throw NullPointerException()
    }

    fun setEventObserver(observer: MicAudioFrameObserver?) {
        throw NullPointerException()
    }

    fun setAudioVolume(volume: Int) {
        throw NullPointerException()
    }

    fun setParameters(params: String, value: Boolean) {
        throw NullPointerException()
    }

    fun setRemoteVolume(userId: Long, volume: Int) {
        throw NullPointerException()
    }

    fun setAudioProfileMode(sampleRate: Int, channelMode: Int, samplesPerCall: Int) {
        throw NullPointerException()
    }

    fun enableAudioStream(enabled: Boolean) {
        throw NullPointerException()
    }

    fun setAudioFrameParams(sampleRate: Int, channelCount: Int, samplePerCall: Int, bytesPerSample: Int) {
        throw NullPointerException()
    }

    fun release() {
        throw NullPointerException()
    }

    fun setAudioMixingVolume(volume: Int) {
        throw NullPointerException()
    }

    fun createDataStream(config: DataStreamConfig): Int {
        throw NullPointerException()
    }

    fun setAudioMixingFrame(
        sampleRate: Int,
        channel: Int,
        samplerPerCall: Int,
        playbackSpeaker: Int
    ) {
        throw NullPointerException()
    }

    fun createStream(reliable: Boolean, ordered: Boolean): Int {
        throw NullPointerException()
    }

    fun setAudioProcessing(nearIn: Boolean) {
        throw NullPointerException()
    }

    /**
     * Forwards to the engine. inChannel and pendingTasks are left as they are.
     */
    fun destroy() {
        Log.d(TAG, "destroy")
        getEngine()!!.destroy()
    }

    fun setVideoSource(videoSource: IVideoSource?) {
        throw NullPointerException()
    }

    fun enableDualStream(enable: Boolean) {
        throw NullPointerException()
    }

    fun setLocalVideoCanvas(canvas: VideoCanvas?) {
        throw NullPointerException()
    }

    fun enableVolumeIndication(enable: Boolean) {
        throw NullPointerException()
    }

    fun setRemoteVideoCanvas(canvas: Canvas2?) {
        throw NullPointerException()
    }

    fun enableAudioDump(enable: Boolean) {
        throw NullPointerException()
    }

    fun setRemoteView(view: View?, uid: Long) {
        throw NullPointerException()
    }

    fun setEarMonitoring(enable: Boolean) {
        throw NullPointerException()
    }

    fun setVideoCanvas(canvas: CanvasCarrier) {
        throw NullPointerException()
    }

    fun setBeautyEnabled(enable: Boolean) {
        throw NullPointerException()
    }

    fun setRenderCanvas(canvas: VideoCanvas?) {
        throw NullPointerException()
    }

    /**
     * Unlike silenceSelf, there is no early return: it always calls muteLocal, overwrites silenced
     * and selfSilenced, notifies and returns true. remoteSilenced is left as it was.
     */
    open fun forceSilenceSelf(silenced: Boolean, start: Boolean): Boolean {
        Log.d(TAG, "forceSilenceSelf mute=$silenced")
        logger.logValues("request", "forceSilenceSelf", "log", "currentId=$currentId, now=$started, mute=$silenced, isSilenced=${this.silenced}, selfSilenced=$selfSilenced, remoteSilenced=${remoteSilenced}, notify=$start")
        this.silenced = silenced
        this.selfSilenced = silenced
        getEngine()!!.muteLocal(silenced)
        events.onResult(MicStatus(0, silenced, false, start))
        return true
    }

    fun setRemoteRenderView(remoteView: Any?, streamId: String, start: Boolean) {
        throw NullPointerException()
    }

    fun isStarted() = started

    /**
     * Records the remote request and mutes locally if either side wants silence. With selfSilenced
     * false and silenced false, silenceRemote(true) gives sampleState true and calls
     * muteLocal(true). A later silenceRemote(false) with selfSilenced true keeps sampleState true
     * and makes no engine call. The MicStatus carries the requested value and true as its third
     * argument, where silenceSelf and forceSilenceSelf pass false.
     */
    open fun silenceRemote(silenced: Boolean, start: Boolean = true) {
        Log.d(TAG, "silenceRemote mute=$silenced")
        logger.logValues("request", "silence", "currentId=$currentId, now=$started, mute=$silenced, isSilenced=${this.silenced}, selfSilenced=$selfSilenced, remoteSilenced=${remoteSilenced}, notify=$start")
        val sampleState = selfSilenced || silenced // 判断采样的状态
        this.remoteSilenced = silenced
        if (this.silenced != sampleState) {
            this.silenced = sampleState
            getEngine()!!.muteLocal(sampleState)
        }

        events.onResult(MicStatus(0, silenced, true, start))
    }


    fun getVolume(): Int {
        throw NullPointerException()
    }

    fun getPlaybackVolume(): Int {
        throw NullPointerException()
    }

    /**
     * Returns false with no change when silenced, the combined state, already equals the request,
     * whatever caused it. Otherwise it sets silenced and selfSilenced, calls muteLocal and reports
     * a MicStatus.
     */
    open fun silenceSelf(silenced: Boolean, start: Boolean): Boolean {
        Log.d(TAG, "silenceSelf mute=$silenced")
        logger.logValues("request", "silenceSelf", "log", "currentId=$currentId, now=$started, mute=$silenced, isSilenced=${this.silenced}, selfSilenced=$selfSilenced, remoteSilenced=${remoteSilenced}, notify=$start")
        if (this.silenced == silenced) {
            return false
        }
        this.silenced = silenced
        this.selfSilenced = silenced
        getEngine()!!.muteLocal(silenced)
        events.onResult(MicStatus(0, silenced, false, start))
        return true
    }

    /**
     * Returns the engine built in the constructor; callers assert that it is non-null.
     */
    fun getEngine(): Engine? {
        return engine
    }

    fun startAudioMixing(filePath: String, loopback: Boolean, replace: Boolean, cycle: Int, sendEnabled: Boolean) {
        throw NullPointerException()
    }

    fun isInChannel() = inChannel

    fun removePublishUrl(url: String) {
        throw NullPointerException()
    }

    fun getUid(): Long {
        throw NullPointerException()
    }

    fun stopAllStreams() {
        throw NullPointerException()
    }

    /**
     * Follows the same order as joinChannel with every value taken from the request, and adds a
     * start event first when isLoggerReady holds.
     */
    fun joinWithRequest(request: JoinRequest) {
        logger.logValues("request", "join", "log", "currentId=$currentId, targetId=${request.channelId}, mute=${request.mute}, uid=${request.uid}, token:${if (request.token.isNullOrEmpty()) "" else "***"}")

        if (isLoggerReady) {
            logEvent("join", "start", request.channel, config?.engineType, request.channelId, request.uid.toString(), request.id, request.milestone())
        }

        setCurrentId(request.channelId)

        this.uid = request.uid
        applyRole(RoleRequest(request.token, request.anchor))
        this.token = request.token
        getEngine()!!.join(request.token, request.channelId, request.uid)
    }

    fun stopRecording() {
        throw NullPointerException()
    }

}
