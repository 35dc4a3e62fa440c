/*
 * Keeps one shared, lazily created RTC engine behind the IMicInterface calls and relays its
 * results to every registered MicEventListener. ensureEngine creates the EnginePlayer on a reused
 * HandlerThread and destroys and rebuilds it when the engine type, channel or app id changes;
 * destroy quits that thread only after a delay. Server operations go through a MicRepository, and
 * each returns an incrementing operation id that comes back in the listener callback. Incoming IM
 * messages of six types are built by the factory methods and dispatched in parseIM, where some
 * also switch roles or silence audio. Most other methods forward to the engine and do nothing
 * while none exists.
 */
package com.netease.cloudmusic.micconnect

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import app.ServiceLocator
import app.ThreadUtils
import app.util4.AppUtils
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.IIMService
import com.netease.cloudmusic.im.MessageFactory
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.cloudmusic.imicconnect.IMicInterface
import com.netease.cloudmusic.imicconnect.ManageInviteModel
import com.netease.cloudmusic.imicconnect.RequestModel
import com.netease.cloudmusic.imicconnect.TokenModel
import com.netease.cloudmusic.imicconnect.meta.CanvasCarrier
import com.netease.cloudmusic.imicconnect.meta.IEngineEvent
import com.netease.cloudmusic.imicconnect.meta.JoinRequest
import com.netease.cloudmusic.imicconnect.meta.LeaveRequest
import com.netease.cloudmusic.imicconnect.meta.RoleRequest
import com.netease.cloudmusic.micconnect.im.InviteMicMsg
import com.netease.cloudmusic.micconnect.im.MicChangeMsg
import com.netease.cloudmusic.micconnect.im.MicManagementMsg
import com.netease.cloudmusic.micconnect.im.RejectMicMsg
import com.netease.cloudmusic.micconnect.im.RequestMicMsg
import com.netease.cloudmusic.micconnect.im.UserRejectInviteMsg
import com.netease.cloudmusic.network.retrofit.ApiResult
import io.agora.rtc.IAudioFrameObserver
import io.agora.rtc.mediaio.IVideoSource
import io.agora.rtc.models.DataStreamConfig
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import logging.Logger2
import mic.rtc.Canvas2
import mic.rtc.AudioInfo
import mic.rtc.ChannelType
import mic.rtc.EngineType
import mic.rtc.ExternalVideoFrame
import mic.rtc.LiveTranscodingConfig
import mic.rtc.MicAction
import mic.rtc.MicAudioFrameObserver
import mic.rtc.MicEventListener
import mic.rtc.MicRepository
import mic.rtc.MicStatus
import mic.rtc.RtcConfig

/**
 * Serves as both the control surface and the message factory for mic messages; the constructor
 * registers it as a factory so parseIM receives the typed messages it builds.
 */
class MicManager : IMicInterface, MessageFactory {
    companion object {
        /**
         * Backed by InstanceHolder, so every caller shares one manager and the constructor's IM
         * registration runs once per class loader.
         */
        val instance: MicManager = InstanceHolder.manager

        /**
         * Read by createEngine and passed into each new EnginePlayer; assigning it later only
         * reaches engines created afterwards, not the one already running.
         */
        var iEngineEvent: IEngineEvent? = null
    }

    /**
     * Bound to the main looper, so the delayed destroyRunnable always runs on the main thread.
     */
    private val quitThreadHandler = Handler(Looper.getMainLooper())
    /**
     * Set by createEngine and cleared by destroy before the shutdown is scheduled; the runnable
     * quits the thread only while it is still false, so an engine created within the delay keeps
     * the thread.
     */
    @Volatile
    private var quitCancelled = false
    /**
     * Inside this lambda, this is the manager, so it takes the same monitor as createEngine and a
     * quit cannot interleave with createEngine checking and reusing thread.
     */
    private val destroyRunnable = Runnable {
        synchronized(this) {
            if (!quitCancelled) {
                thread?.quit()
                thread = null
            }
        }
    }

    private object InstanceHolder {
        val manager = MicManager()
    }

    /**
     * Worker thread given to every EnginePlayer; it outlives engine recreation as long as a new
     * engine is created before the delayed quit runs.
     */
    @Volatile
    private var thread: HandlerThread? = null

    /**
     * Single callback given to every engine; it passes each MicStatus on to all registered
     * listeners.
     */
    private val engineCallback = object : MicConnectCallback {
        override fun onResult(ret: MicStatus) {
            oblist.forEach {
                it.onMicStatus(ret)
            }
        }

    }


    private constructor() {
        // Both branches register the same observer for the six mic message types and pass each
        // message to parseIM; off the main looper, the registration is handed to ThreadUtils.post
        // instead of running inline.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.post {
                ServiceLocator.getService(IIMService::class.java).observeMessage(
                    111301,
                    111302,
                    111304,
                    111309,
                    111303,
                    111305,
                ).observeForever {
                    if (AppUtils.isDebuggable()) {
                        Logger2.d("MicManager, it.type: ${it?.type}")
                    }
                    parseIM(it)
                }
            }
        } else {
            ServiceLocator.getService(IIMService::class.java).observeMessage(
                111301,
                111302,
                111304,
                111309,
                111303,
                111305,
            ).observeForever {
                if (AppUtils.isDebuggable()) {
                    Logger2.d("MicManager, it.type: ${it?.type}")
                }
                parseIM(it)
            }
        }
        // With no primary constructor, property initializers run before this body, so operationId
        // already exists here; resetting it to 0 makes the first generated id 1.
        operationId.set(0L)
        // Lets fromIMMessage and fromNtfMessage build the typed message objects that parseIM later
        // casts.
        ServiceLocator.getService(IIMService::class.java).addFactory(0, this)
    }

    /**
     * Source of the ids returned by repository calls; each result callback passes the same id, so
     * listeners can match it to their request.
     */
    private var operationId = AtomicLong()
    /**
     * Copy-on-write, so each forEach notification iterates a snapshot and is unaffected by
     * listeners registering or unregistering meanwhile.
     */
    val oblist = CopyOnWriteArrayList<MicEventListener>()
    /**
     * Replaceable through configCustomRepo; every server request in this class goes through it.
     */
    private var repo: MicRepository = MicApiImpl()

    /**
     * Cached token for the anchor role; acquireMic requests a new one only while this is empty,
     * and releaseMic reuses it.
     */
    internal var currentToken: String = ""
    var currentChannel: ChannelType = ChannelType.default
    /**
     * -1 until a value is supplied, then 0 or 1; config and checkEngineType treat only 1 as
     * online.
     */
    private var isOnline = -1
    /**
     * Together with currentEngineType, it holds the config that ensureEngine last applied; a
     * difference from the next config triggers a channel change or an engine rebuild.
     */
    private var currentAppId = ""
    private var currentEngineType: EngineType = EngineType.AGORA
    /**
     * RTC channel id of the latest join; leave, token renewal, destroy and the null-stats reset
     * all target it.
     */
    private var currentRtcChannel: String = ""
    /**
     * Room number from the latest repository call that sets it; acquireMic uses it to request a
     * token.
     */
    private var currentAgoraRoomNo: Long = 0
    private var currentRtcId: Long = 0

    /**
     * Starts the worker thread on first use, or cancels a pending delayed quit so the existing
     * thread is reused, then builds a new EnginePlayer and stores it in engine. The shown callers
     * reach it only when engine is null or right after destroy, so no previous engine is left
     * running. With a null config, the type defaults to AGORA and recreating to false.
     */
    private fun createEngine(
        channel: ChannelType, isOnline: Int, config: RtcConfig?,
        changing: Boolean = false
    ) {
        AntiFraudLog.globalLog("createEngine, channel = $channel, isOnline = $isOnline, config = $config, ")
        synchronized(this) {
            if (thread == null) {
                thread = HandlerThread("MicManager")
                thread?.start()
            } else {
                quitThreadHandler.removeCallbacks(destroyRunnable)
            }
            // Set under the lock, so a destroyRunnable already waiting for the monitor sees the
            // cancellation and leaves the thread alive.
            quitCancelled = true
        }
        val engineType = config?.engineType ?: EngineType.AGORA
        val isNewEngine = config?.recreating ?: false

        val tmpEngine = EnginePlayer(
            engineCallback,
            channel,
            isOnline,
            engineType,
            config,
            isNewEngine,
            iEngineEvent,
            thread!!
        )
        engine = tmpEngine
    }

    /**
     * Brings the engine in line with the requested channel and config through one of three paths:
     * create when none exists; destroy and recreate when the engine type differs; or, when only
     * the channel or app id differs, notify listeners and either recreate or just leave the
     * current RTC channel. The first and third paths do not update currentChannel, so callers
     * assign it afterwards.
     */
    private fun ensureEngine(
        channel: ChannelType,
        isOnline: Int = -1,
        config: RtcConfig?
    ) {
        // These snapshots are taken before anything changes and are used only in the log line
        // below.
        val appId = currentAppId
        val cType = currentEngineType
        val cChannel = currentChannel
        // A null config counts as the default engine type and an empty app id, the same
        // defaults that are stored at the end of this function.
        val mustChangeChannel = (channel != currentChannel || (config?.appId ?: "") != currentAppId)
        AntiFraudLog.globalLog("ensureEngine, channel = $channel, isOnline = $isOnline, config = $config, appId = $appId, cType = $cType, cChannel = $cChannel, hasEngine = ${engine != null}, hasThread = ${thread != null}")

        // Stored before any branch, so the engine built below and later calls see the same value.
        this.isOnline = isOnline
        if (engine == null) {
            createEngine(channel, isOnline, config)
        } else if ((config?.engineType ?: EngineType.AGORA) != currentEngineType) {
            // destroy resets currentChannel to ChannelType.default, so the onChannelChanged below
            // reports default as the previous channel; listeners survive because clearObserver is
            // false.
            destroy(
                currentChannel,
                needLeaveChannelBack = true,
                clearObserver = false
            )
            // Creating right after destroy cancels the quit that destroy just scheduled, so the
            // same worker thread is reused.
            createEngine(channel, isOnline, config)
            oblist.forEach {
                it.onChannelChanged(currentChannel, channel)
            }
            oblist.forEach {
                it.onReset()
            }
            currentChannel = channel
        } else if (mustChangeChannel) {
            oblist.forEach {
                it.onChannelChanged(currentChannel, channel)
            }
            // A null config never asks for the engine to be recreated.
            if (config?.recreateEngine == true) {
                destroy(currentChannel, needLeaveChannelBack = true, clearObserver = false)
                createEngine(channel, isOnline, config)
            } else {
                // Without recreation the engine stays alive; it only leaves the RTC channel
                // recorded in currentRtcChannel.
                engine?.leaveChannel(
                    LeaveRequest(
                        currentRtcChannel,
                        currentChannel
                    )
                )
            }
            oblist.forEach {
                it.onReset()
            }
        }
        // Recorded after the branches, so the comparisons above always used the previous values.
        currentEngineType = config?.engineType ?: EngineType.AGORA
        currentAppId = config?.appId ?: ""
    }

    /**
     * The atomic increment keeps ids unique when operations start on different threads; the
     * sequence runs 1, 2, 3 and so on.
     */
    private fun generateOpId(): Long {
        return operationId.addAndGet(1)
    }

    /**
     * 离开channel，reset时抛出回调
     */
    private fun leaveChannel() {
        // Sends null stats to every listener, both overall and for currentRtcChannel; it does not
        // touch the engine itself.
        oblist.forEach {
            it.onRtcStats(null)
            it.onRtcStatsForChannel(currentRtcChannel, null)
        }
    }


    /**
     * Dispatches by numeric type. Each branch casts to the class the factory methods build for
     * that type and returns silently if the cast fails; a null model reaches no listener.
     */
    internal fun parseIM(msg: AbsMessage?) {
        when (msg?.type) {
            111301 -> {
                // 用户发出申请要声请求
                val requestMicMsg: RequestMicMsg =
                        msg as? RequestMicMsg ?: return
                requestMicMsg.requestMicIMModel?.let {
                    oblist.forEach { ob -> ob.onRequestMic(it) }
                }
            }
            111302 -> {
                // 用户发出拒绝上麦请求
                val rejectMicMsg: RejectMicMsg =
                        msg as? RejectMicMsg ?: return
                rejectMicMsg.rejectMicIMModel?.let {
                    oblist.forEach { ob -> ob.onRejectMic(it) }
                }
            }
            111303 -> {
                // 邀请对方上麦
                val inviteMicMsg: InviteMicMsg =
                        msg as? InviteMicMsg ?: return
                inviteMicMsg.inviteMicIMModel?.let {
                    oblist.forEach { ob -> ob.onInviteMic(it) }
                }

            }
            111304 -> {
                // 麦位扭转发生变化
                val micChangeMsg: MicChangeMsg =
                        msg as? MicChangeMsg ?: return
                micChangeMsg.micChangeIMModel?.let {
                    oblist.forEach { ob -> ob.onMicChange(it) }
                }
            }
            111305 -> {
                // 麦位操作
                val mamageMic: MicManagementMsg =
                        msg as? MicManagementMsg ?: return

                // A missing model returns before any listener is told and before any engine action
                // runs.
                val model = mamageMic.micManagerIMModel ?: return
                oblist.forEach { ob -> ob.onMicManagement(model) }
                // After listeners receive the model, some actions also drive the local engine: 52
                // runs acquireMic, 73 switches to the non-anchor role with the token carried in
                // the message, and 71 and 72 call silenceRemote with true and false respectively.
                when (mamageMic.micManagerIMModel?.action) {
                    52 -> {
                        acquireMic()
                    }
                    73 -> {
                        engine?.switchRole(RoleRequest(mamageMic.micManagerIMModel!!.agoraToken, false))
                    }
                    71 -> {
                        engine?.silenceRemote(true, false)
                    }
                    72 -> {
                        engine?.silenceRemote(false, false)
                    }
                }
            }
            111309 -> {
                // 拒绝邀请
                val userRejectInviteMsg =
                        msg as? UserRejectInviteMsg ?: return
                userRejectInviteMsg.rejectInviteIMModel?.let {
                    oblist.forEach { ob -> ob.onRejectInvite(it) }
                }
            }
        }
    }

    /**
     * Switches the engine to the anchor role. Example: with currentToken empty, it requests a
     * token for currentAgoraRoomNo, the channel name and an engine label ("yunxin" only when
     * config.isYunxinEngine is true, otherwise "agora"), caches it on success and then switches;
     * on failure nothing happens and no listener is told. With a cached token it switches at once.
     */
    override fun acquireMic() {
        if (TextUtils.isEmpty(currentToken)) {
            val data = repo.requestToken(
                currentAgoraRoomNo,
                currentChannel.name,
                if (config?.isYunxinEngine == true) "yunxin" else "agora"
            )
            data.observeForever(object : Observer<ApiResult<TokenModel>> {
                override fun onChanged(result: ApiResult<TokenModel>) {
                    // Removing itself on the first delivery makes this a one-shot callback;
                    // otherwise observeForever would keep the observer registered.
                    data.removeObserver(this)
                    if (result != null && result.isSuccess && result.data != null) {
                        currentToken = result.data!!.token
                        engine?.switchRole(RoleRequest(currentToken, true))
                    }
                }
            })
        } else {
            engine?.switchRole(RoleRequest(currentToken, true))
        }
    }

    override fun adjustAudioMixingPlayoutVolume(volume: Int) {

        engine?.setRecordingVolume(volume)
    }

    override fun adjustAudioMixingPublishVolume(volume: Int) {
        engine?.setPlaybackVolume(volume)
    }

    override fun adjustAudioMixingVolume(volume: Int) {
        engine?.setMicVolume(volume)
    }

    override fun adjustEarMonitoringVolume(volume: Int) {
        engine?.setSpeakerVolume(volume)
    }

    override fun adjustPlayBackVolume(volume: Int) {
        engine?.setAudioVolume(volume)
    }

    override fun adjustUserPlaybackSignalVolume(uid: Long, volume: Int) {
        engine?.setRemoteVolume(uid, volume)
    }

    /**
     * Fetches pending requests for the room; listeners get the raw result under the returned id,
     * and a successful result carrying a token also switches this client to the anchor role.
     */
    override fun adminRequestMic(agoraRoomNo: Long): Long {
        val id = generateOpId()

        val data = repo.fetchRequests(agoraRoomNo, currentChannel.name)
        data.observeForever(object : Observer<ApiResult<RequestModel>> {
            override fun onChanged(result: ApiResult<RequestModel>) {
                data.removeObserver(this)
                oblist.forEach { ob -> ob.onRequestResult(id, result) }
                // The result is null-checked despite its non-null type, because Java callers can
                // still deliver null.
                val token = result?.data?.agoraToken
                if (result?.isSuccess == true && token != null) {
                    engine?.switchRole(RoleRequest(token, true))
                }
            }
        })
        return id
    }

    /**
     * Changes the engine type only when it differs from the stored config. It edits the config in
     * place and reapplies it through config, which makes ensureEngine rebuild the engine. With a
     * null config the assignment is skipped and ensureEngine sees the default type again, so the
     * engine type stays as it was.
     */
    override fun checkEngineType(engineType: EngineType) {
        super.checkEngineType(engineType)
        val last = (config?.engineType ?: EngineType.AGORA)
        if (engineType != last) {
            config?.engineType = engineType

            config(
                currentChannel, isOnline == 1,
                config
            )
        }
    }

    override fun closeAudioFrameObserver(enable: Boolean) {
        engine?.enableAudioStream(enable)
    }

    override fun closeExternalAudioSource() {
        engine?.release()
    }

    /**
     * ensureEngine runs before currentChannel is assigned, so it compares against the previous
     * channel and can announce the change; the fields are stored only afterwards.
     */
    fun config(channel: ChannelType, isOnline: Boolean, config: RtcConfig?) {
        this.ensureEngine(channel, if (isOnline) 1 else 0, config)
        this.currentChannel = channel
        this.config = config
        this.isOnline = if (isOnline) 1 else 0
    }

    /**
     * Affects only requests started afterwards; observers already attached to the old repository's
     * results still deliver.
     */
    override fun configCustomRepo(micRepo: MicRepository) {
        repo = micRepo
    }

    /**
     * Returns -1 while no engine exists.
     */
    override fun createDataStream(reliable: Boolean, ordered: Boolean): Int {
        return engine?.createStream(reliable, ordered) ?: -1
    }

    /**
     * Goes through EngineRegistry by the configured type, so a view can be created before any
     * engine exists.
     */
    override fun createSurfaceView(context: Context): View {
        return EngineRegistry.getEngine(getEngineType())
            .createSurfaceView(context)
    }

    /**
     * Acts only if channel equals currentChannel; it clears all listeners and does not send the
     * null stats that the private leaveChannel would.
     */
    override fun destroy(channel: ChannelType) {
        destroy(channel, needLeaveChannelBack = false)
    }

    override fun enableAudio(enable: Boolean) {
        engine?.enableDualStream(enable)
    }

    override fun enableLocalAudio(enable: Boolean) {
        engine?.enableVolumeIndication(enable)
    }

    override fun enableLocalSubAudio(enable: Boolean) {
        engine?.enableAudioDump(enable)
    }

    override fun enableSpeakerPhone(enable: Boolean) {
        engine?.setEarMonitoring(enable)
    }

    override fun enableVideo(enable: Boolean) {
        engine?.setBeautyEnabled(enable)
    }

    override fun forceSilenceSelf(mute: Boolean, notify: Boolean) {
        engine?.forceSilenceSelf(mute, notify)
    }

    /**
     * Builds an empty message of the matching class for four IM types; the other two arrive
     * through fromNtfMessage, and any other type yields null. The wrapper is not read here.
     */
    override fun fromIMMessage(type: Int, wrapper: MessageWrapper): AbsMessage? {
        return when (type) {
            111301 -> RequestMicMsg(type)
            111302 -> RejectMicMsg(type)
            111304 -> MicChangeMsg(type)
            111309 -> UserRejectInviteMsg(type)
            else -> null
        }

    }

    override fun fromIMP2pMessage(type: Int, wrapper: MessageWrapper): AbsMessage? {
        return super.fromIMP2pMessage(type, wrapper)
    }

    /**
     * Handles the two notification-borne types that parseIM also dispatches; every other type
     * yields null.
     */
    override fun fromNtfMessage(type: Int, wrapper: MessageWrapper): AbsMessage? {
        return when (type) {
            111303 -> InviteMicMsg(type)
            111305 -> MicManagementMsg(type)
            else -> null
        }

    }

    override fun getAudioMixingCurrentPosition(): Int {

        return engine?.getVolume() ?: -1
    }

    override fun getAudioMixingDuration(): Int {
        return engine?.getPlaybackVolume() ?: -1
    }

    /**
     * Reads the stored config, not currentEngineType, so after setConfig it reports the new type
     * even before ensureEngine runs.
     */
    override fun getEngineType(): EngineType {
        return config?.engineType ?: EngineType.AGORA
    }

    override fun getNtpOffset(): Long {
        return engine?.getUid() ?: 0L
    }

    /**
     * Unlike acquireMic, it neither caches the token nor changes currentToken or
     * currentAgoraRoomNo; the result goes only to listeners under the returned id.
     */
    override fun getToken(agoraRoomNo: Long, channel: ChannelType): Long {
        val id = generateOpId()
        val data = repo.requestToken(
            agoraRoomNo,
            channel.name,
            if (config?.isYunxinEngine == true) "yunxin" else "agora"
        )
        data.observeForever(object : Observer<ApiResult<TokenModel>> {
            override fun onChanged(result: ApiResult<TokenModel>) {
                data.removeObserver(this)
                oblist.forEach { ob -> ob.onTokenResult(id, result) }
            }
        })
        return id
    }

    /**
     * Records the room number, sends repo.kickUser for the user and reports the result through
     * onReleaseActionResult under the returned id.
     */
    override fun invite(agoraRoomNo: Long, userId: String): Long {
        val id = generateOpId()
        currentAgoraRoomNo = agoraRoomNo
        val data = repo.kickUser(agoraRoomNo, userId, currentChannel.name)
        data.observeForever(object : Observer<ApiResult<Any>> {
            override fun onChanged(result: ApiResult<Any>) {
                data.removeObserver(this)
                oblist.forEach { ob -> ob.onReleaseActionResult(id, result) }
            }
        })
        return id
    }

    /**
     * Both state queries return false while no engine exists.
     */
    override fun isAnchor(): Boolean {
        return engine?.isStarted() ?: false
    }

    override fun isInChannel(): Boolean {
        return engine?.isInChannel() ?: false
    }

    override fun joinChannel(
        rtcChannel: String,
        token: String,
        channel: ChannelType,
        anchor: Boolean,
        uid: Long
    ) {
        joinChannel(JoinRequest(rtcChannel, channel, token, anchor, uid))
    }

    /**
     * First ensures an engine for the current channel, then handles a channel switch. If
     * config.checkJoinChannel is true, the join is refused: listeners receive a disconnected state
     * and a failed onChannelJoined with code -2. Otherwise the engine is adjusted to the new
     * channel.
     */
    override fun joinDirectCall(
        rtcChannel: String,
        token: String,
        channel: ChannelType,
        anchor: Boolean,
        uid: Long,
        calleeNumber: Long
    ) {
        ensureEngine(currentChannel, isOnline, config)
        if (channel != currentChannel) {
            if (config?.checkJoinChannel == true) {
                oblist.forEach {
                    it.onConnectionStateChanged(false, false, null)
                    it.onChannelJoined(
                        currentRtcChannel,
                        false,
                        false,
                        null,
                        -2
                    )

                }
                AntiFraudLog.globalLog("joinDirectCall mismatch, curruent=$currentChannel, target=$channel")
                return
            }
            ensureEngine(channel, isOnline, config)
            currentChannel = channel
        }
        // Recorded before joining, so later leave, renew and destroy calls target this RTC
        // channel.
        currentRtcChannel = rtcChannel
        engine?.joinChannel(
            rtcChannel,
            token,
            anchor,
            uid = uid,
            calleeNumber = calleeNumber
        )
    }

    /**
     * Sends the invitation decision and reports it through onManageInviteResult. Only a successful
     * agreement goes on to take the mic.
     */
    override fun manageInvite(action: MicAction, agoraRoomNo: Long): Long {
        if (action != MicAction.AgreeInvitation && action != MicAction.RejectInvitation) {

        }
        val id = generateOpId()
        currentAgoraRoomNo = agoraRoomNo
        val data = repo.sendManageInviteAction(action, agoraRoomNo, currentChannel.name)
        data.observeForever(object : Observer<ApiResult<ManageInviteModel>> {
            override fun onChanged(result: ApiResult<ManageInviteModel>) {
                data.removeObserver(this)
                oblist.forEach { ob -> ob.onManageInviteResult(id, result) }
                if (action == MicAction.AgreeInvitation && result?.isSuccess == true) {
                    // A result without a token leaves currentToken empty, so acquireMic then
                    // requests a fresh one instead of reusing the old token.
                    currentToken = result.data?.agoraToken ?: ""
                    acquireMic()
                }
            }
        })
        return id
    }

    /**
     * Sends the decision on a user's request and reports it through onSpeakerActionResult; no
     * local engine change follows.
     */
    override fun manageRequest(action: MicAction, agoraRoomNo: Long, userId: String): Long {
        if (action != MicAction.AgreeRequest && action != MicAction.RejectRequest) {

        }
        val id = generateOpId()
        currentAgoraRoomNo = agoraRoomNo
        val data = repo.sendUserAction(
            action,
            agoraRoomNo,
            userId,
            currentChannel.name
        )
        data.observeForever(object : Observer<ApiResult<Any>> {
            override fun onChanged(result: ApiResult<Any>) {
                data.removeObserver(this)
                oblist.forEach { ob -> ob.onSpeakerActionResult(id, result) }
            }
        })
        return id
    }

    /**
     * Sends a seat action for the user and position and reports through onMicActionResult; the
     * engine changes only when the resulting IM message reaches parseIM.
     */
    override fun micManagement(
        action: MicAction,
        agoraRoomNo: Long,
        userId: String,
        position: Int
    ): Long {
        if (action != MicAction.AdminCloseMic && action != MicAction.AdminOpenMic && action != MicAction.AdminKick
            && action != MicAction.AdminLock && action != MicAction.AdminUnLock
        ) {

        }
        val id = generateOpId()
        currentAgoraRoomNo = agoraRoomNo
        val data = repo.sendSeatAction(
            action,
            agoraRoomNo,
            userId,
            position,
            currentChannel.name
        )
        data.observeForever(object : Observer<ApiResult<Any>> {
            override fun onChanged(result: ApiResult<Any>) {
                data.removeObserver(this)
                oblist.forEach { ob -> ob.onMicActionResult(id, result as ApiResult<Any?>) }
            }
        })
        return id
    }

    override fun muteAll(mute: Boolean) {
        engine?.muteAll(mute)
    }

    override fun muteLocalAudio(enable: Boolean) {
        engine?.setAudioEnabled(enable)
    }

    override fun muteLocalSubAudio(mute: Boolean) {
        engine?.setMicMuted(mute)
    }

    override fun muteLocalVideo(enable: Boolean) {
        engine?.setSpeakerEnabled(enable)
    }

    override fun muteRemoteAudio(uid: Long, enable: Boolean) {
        engine?.setRemoteVideoEnabled(uid, enable)
    }

    override fun muteRemoteSubAudio(uid: Long, mute: Boolean) {
        engine?.muteRemoteVideo(uid, mute)
    }

    override fun muteRemoteVideo(uid: Long, enable: Boolean) {
        engine?.enableRemoteVideo(uid, enable)
    }

    override fun optUserTranscoding(
        add: Boolean,
        transcoding: LiveTranscodingConfig
    ) {
        engine?.updateTranscoding(add, transcoding)
    }

    override fun pauseAudioMixing() {
        engine?.startPreview()
    }

    override fun playEffect(
        id: Int,
        path: String,
        loopCount: Int,
        volume: Int,
        isPublish: Boolean
    ) {
        engine?.startAudioEffect(id, path, loopCount, volume, isPublish)
    }

    override fun preview(open: Boolean) {
        engine?.setSpeakerphone(open)
    }

    override fun pushExternalAudioFrame(timestamp: Long, byteArray: ByteArray, sourceId: Int) {
        engine?.pushRawAudio(timestamp, byteArray, sourceId)
    }

    override fun pushExternalVideoFrame(videoFrame: ExternalVideoFrame) {
        engine?.pushVideoFrame(videoFrame)

    }

    /**
     * 注册观察者
     * 此处注意去重
     */
    @Synchronized
    override fun register(ob: MicEventListener) {
        // @Synchronized makes the contains-then-add check atomic, so concurrent registrations
        // cannot add the same listener twice.
        if (!oblist.contains(ob)) {
            oblist.add(ob)
        }
    }

    /**
     * Passes false as the anchor flag, with whatever token is cached.
     */
    override fun releaseMic() {
        engine?.switchRole(RoleRequest(currentToken, false))
    }

    override fun removePushStream(url: String) {
        engine?.setPushUrl(url)
    }

    // mic rtc 更新token
    override fun renewToken(newToken: String) {
        // Wraps the token with the recorded RTC channel and currentChannel, so it applies to the
        // most recent join.
        engine?.renewToken(JoinRequest(currentRtcChannel, currentChannel, newToken))
    }

    /**
     * Sends a request action for the room and reports it through onRequestResult under the
     * returned id.
     */
    override fun requestMic(action: MicAction, agoraRoomNo: Long): Long {
        if (action != MicAction.Request && action != MicAction.CancelRequest) {

        }
        val id = generateOpId()
        currentAgoraRoomNo = agoraRoomNo
        val data = repo.sendRequestAction(
            action,
            agoraRoomNo,
            currentChannel.name
        )
        data.observeForever(object : Observer<ApiResult<RequestModel>> {
            override fun onChanged(result: ApiResult<RequestModel>) {
                data.removeObserver(this)
                oblist.forEach { ob -> ob.onRequestResult(id, result) }
            }
        })
        return id
    }

    override fun resumeAudioMixing() {
        engine?.resumeAudio()
    }

    override fun sendStreamMessage(streamId: Int, data: ByteArray) {
        engine?.sendStreamMessage(streamId, data)
    }

    override fun setAudioDump(enable: Boolean) {
        engine?.setVideoEnabled(enable)
    }

    override fun setAudioFrameObserver(observer: IAudioFrameObserver?) {
        engine?.setAudioFrameObserver(observer)
    }

    override fun setAudioProfile(profile: Int, scenario: Int) {
        engine?.setAudioProfile(profile, scenario)
    }

    override fun setAudioSubscribeOnlyBy(userIds: List<Long>?) {
        engine?.setSubscribeUsers(userIds)
    }

    override fun setChannelProfile(channelProfile: Int) {
        engine?.setChannelProfile(channelProfile)
    }

    /**
     * Only stores the config; the engine is not rebuilt until ensureEngine next runs, for example
     * from config or joinChannel.
     */
    override fun setConfig(config: RtcConfig?) {
        if (config != this.config) {
            this.config = config
        }
    }

    override fun setExternalAudioSource(sampleRate: Int, channel: Int) {
        engine?.setPlaybackFormat(sampleRate, channel)
    }

    override fun setExternalSubAudioSource(sampleRate: Int, channels: Int, enable: Boolean) {
        engine?.enableAudioRecording(sampleRate, channels, enable)
    }

    override fun setHeadback(on: Boolean) {
        engine?.enableLocalVideo(on)
    }

    override fun setHighQuality(on: Boolean) {
        engine?.setLocalPublish(on)
    }

    override fun setMicAudioFrameObserver(observer: MicAudioFrameObserver?) {
        engine?.setEventObserver(observer)
    }

    override fun setParams(params: String, enable: Boolean) {
        engine?.setParameters(params, enable)
    }

    override fun setPlaybackAudioFrameBeforeMixingParameters(
        sampleRate: Int,
        channel: Int,
        mode: Int
    ) {
        engine?.setAudioProfileMode(sampleRate, channel, mode)
    }

    override fun setPlaybackAudioFrameParameters(
        sampleRate: Int,
        channel: Int,
        mode: Int,
        samplesPerCall: Int
    ) {
        engine?.setAudioFrameParams(sampleRate, channel, mode, samplesPerCall)
    }

    override fun setPushVolumn(volumn: Int) {
        engine?.setAudioMixingVolume(volumn)
    }

    override fun setRecordingAudioFrameParameters(
        sampleRate: Int,
        channel: Int,
        mode: Int,
        samplesPerCall: Int
    ) {
        engine?.setAudioMixingFrame(sampleRate, channel, mode, samplesPerCall)
    }

    override fun setStreamAlignmentProperty(enable: Boolean) {
        engine?.setAudioProcessing(enable)
    }

    /**
     * For AGORA, setBeautyEnabled(true) is called before the source is set; other engine types
     * only set the source.
     */
    override fun setVideoSource(source: IVideoSource?) {
        if (getEngineType() == EngineType.AGORA) engine?.setBeautyEnabled(
            true
        )
        engine?.setVideoSource(source)
    }

    override fun setupLocalVideo(canvas: VideoCanvas?) {
        engine?.setLocalVideoCanvas(canvas)
    }

    override fun setupLocalVideo2(videoCanvas2: Canvas2?) {
        engine?.setRemoteVideoCanvas(videoCanvas2)
    }

    override fun setupRemoteVideo(canvas: VideoCanvas?) {
        engine?.setRenderCanvas(canvas)
    }

    override fun silenceRemote(mute: Boolean) {
        engine?.silenceRemote(mute)
    }

    override fun silenceSelf(mute: Boolean, notify: Boolean) {
        engine?.silenceSelf(mute, notify)
    }

    override fun startAudioMixing(
        filePath: String,
        loopback: Boolean,
        replace: Boolean,
        cycle: Int,
        sendEnabled: Boolean
    ) {
        engine?.startAudioMixing(filePath, loopback, replace, cycle, sendEnabled)
    }

    override fun startPushStream(url: String) {
        engine?.removePublishUrl(url)
    }

    override fun stopAllEffects() {
        engine?.stopAllStreams()
    }

    override fun stopAudioMixing() {
        engine?.stopRecording()
    }

    override fun stopEffect(id: Int) {
        engine?.stopEffect(id)
    }

    override fun subscribeVideo(uid: Long, enabled: Boolean) {
        engine?.setRemoteStreamEnabled(uid, enabled)
    }

    override fun switchCamera() {
        engine?.stopPreview()
    }

    /**
     * Uses an empty token when none is given and marks the request as outer; the third argument,
     * false here and true in forceSwitchRole, is the only difference between the two.
     */
    override fun switchRole(anchor: Boolean, token: String?) {
        engine?.switchRoleDirect(RoleRequest(token ?: "", anchor, false).apply {
            outer = true
        })
    }

    override fun forceSwitchRole(anchor: Boolean, token: String?) {
        engine?.switchRoleDirect(RoleRequest(token ?: "", anchor, true).apply {
            outer = true
        })
    }

    /**
     * 取消注册观察者
     */
    @Synchronized
    override fun unregister(ob: MicEventListener) {
        // Shares the monitor with register, so a removal cannot interleave with its
        // contains-then-add check.
        oblist.remove(ob)
    }

    override fun updateVideoInfo(
        w: Int,
        h: Int,
        fps: Int,
        brs: Int,
        orientation: Int
    ) {
        engine?.setVideoProfile(w, h, fps, brs, orientation)
    }

    override fun updateVoiceReverb(info: AudioInfo) {
        engine?.setAudioInfo(info)
    }

    /**
     * On success, some actions also change local state: ReleaseMic calls releaseMic, and
     * UserCloseMic and UserOpenMic silence or unsilence this client, passing notify through; other
     * actions only notify listeners.
     */
    override fun userOperate(action: MicAction, agoraRoomNo: Long, notify: Boolean): Long {
        val id = generateOpId()
        currentAgoraRoomNo = agoraRoomNo
        val data = repo.sendAdminAction(action, agoraRoomNo, currentChannel.name)
        data.observeForever(object : Observer<ApiResult<Any>> {
            override fun onChanged(result: ApiResult<Any>) {
                data.removeObserver(this)
                oblist.forEach { ob -> ob.onInviteActionResult(id, result) }
                if (result?.isSuccess == true) {
                    when (action) {
                        MicAction.ReleaseMic -> releaseMic()
                        MicAction.UserCloseMic -> silenceSelf(true, notify)
                        MicAction.UserOpenMic -> silenceSelf(false, notify)
                        else -> {}
                    }
                }
            }
        })
        return id
    }


    /**
     * Reports through onAdminActionResult and takes no local engine action on success.
     */
    override fun userUpload(action: MicAction, agoraRoomNo: Long): Long {
        val id = generateOpId()
        currentAgoraRoomNo = agoraRoomNo
        val data = repo.sendInvitationAction(action, agoraRoomNo, currentChannel.name)
        data.observeForever(object : Observer<ApiResult<Any>> {
            override fun onChanged(result: ApiResult<Any>) {
                data.removeObserver(this)
                oblist.forEach { ob -> ob.onAdminActionResult(id, result) }
                result?.isSuccess
            }
        })
        return id
    }

    /**
     * Runs the full teardown only when channel is the current one, so a call for another channel
     * leaves the active engine untouched.
     */
    private fun destroy(channel: ChannelType, needLeaveChannelBack: Boolean, clearObserver: Boolean = true) {
        AntiFraudLog.globalLog("destroy, channel=$channel, current=$currentChannel, leave=$needLeaveChannelBack, clear=$clearObserver")
        if (currentChannel != channel) {
            return
        }

        this.destroy(needLeaveChannelBack, clearObserver)
    }

    override fun createDataStream(config: DataStreamConfig): Int {
        return engine?.createDataStream(config)
            ?: -1
    }

    /**
     * Follows the same flow as joinDirectCall but hands the request unchanged to joinWithRequest;
     * the first ensureEngine uses the current channel, so a missing engine exists before the
     * channel check.
     */
    override fun joinChannel(request: JoinRequest) {
        val channelId = request.channelId
        val channel = request.channel
        var env_isOnline = isOnline
        ensureEngine(currentChannel, env_isOnline, config)
        if (channel != currentChannel) {
            if (config?.checkJoinChannel == true) {
                oblist.forEach {
                    it.onConnectionStateChanged(false, false, null)
                    it.onChannelJoined(
                        currentRtcChannel,
                        false,
                        false,
                        null,
                        -2
                    )
                }
                AntiFraudLog.globalLog("joinChannel mismatch, curruent=$currentChannel, target=$channel")
                return
            }
            ensureEngine(channel, env_isOnline, config)
            currentChannel = channel
        }
        currentRtcChannel = channelId
        // Read again only for the log line below.
        env_isOnline = isOnline


        AntiFraudLog.globalLog("joinChannel, rtcChannel = $channelId, channel = $channel, isOnline = $env_isOnline, config = $config, ")

        engine?.joinWithRequest(request)
    }

    override fun renewToken(token: JoinRequest) {
        engine?.renewToken(token)
    }

    override fun setupRemoteVideo(view: View?, uid: Long) {
        engine?.setRemoteView(view, uid)
    }

    override fun updateVideoInfo(w: Int, h: Int, orientation: VideoEncoderConfiguration.ORIENTATION_MODE) {
        engine?.setVideoDimensions(w, h, orientation)
    }

    override fun setupRemoteVideo(canvas: CanvasCarrier) {
        engine?.setVideoCanvas(canvas)
    }

    override fun setupRemoteVideo(view: Any?, streamId: String, start: Boolean) {
        engine?.setRemoteRenderView(view, streamId, start)
    }

    override fun updateVideoInfo(videoInfo: VideoEncoderConfiguration) {
        engine?.setVideoEncoderConfig(videoInfo)
    }

    /**
     * Tears down regardless of channel, removes all listeners and skips the null-stats
     * notification.
     */
    override fun destroy() {
        AntiFraudLog.globalLog("destroy, current=$currentChannel, leave=false, clear=true")
        destroy(false)
    }

    /**
     * Leaves the given RTC id rather than currentRtcChannel; currentRtcChannel itself is not
     * cleared.
     */
    override fun leaveChannel(rtcId: String) {
        engine?.leaveChannel(
            LeaveRequest(
                rtcId,
                currentChannel,
                true
            )
        )
    }

    /**
     * Mutates the caller's request, setting both force and outer to true before passing it on.
     */
    override fun switchRole(request: RoleRequest) {
        engine?.switchRole(request.apply {
            force = true
            outer = true
        })
    }

    /**
     * Overwrites the request's channel with currentChannel, so any channel the caller set there is
     * ignored.
     */
    override fun leaveChannel(request: LeaveRequest) {
        engine?.leaveChannel(request.apply {
            channel = currentChannel
            outer = true
        })
    }

    /**
     * Order matters: the engine leaves its RTC channel before it is destroyed, listeners
     * optionally receive null stats, and then engine and currentChannel are reset. currentToken,
     * currentRtcChannel, currentAppId and currentEngineType survive, so the next ensureEngine
     * compares against the last applied config.
     */
    private fun destroy(needLeaveChannelBack: Boolean, clearObserver: Boolean = true) {
        AntiFraudLog.globalLog("destroy, needLeaveChannelBack = $needLeaveChannelBack, clearObserver = $clearObserver, config = $config, ")
        engine?.leaveChannel(
            LeaveRequest(
                currentRtcChannel,
                currentChannel
            )
        )
        engine?.destroy()
        if (needLeaveChannelBack) {
            leaveChannel()
        }
        if (clearObserver) {
            oblist.clear()
        }
        // From here, every delegating method is a no-op until ensureEngine creates a new engine.
        engine = null
        // Resetting to default makes a later destroy for the old channel a no-op.
        currentChannel = ChannelType.default
        // the worker thread is only quit after a delay so a quickly recreated engine can reuse it
        quitCancelled = false
        quitThreadHandler.postDelayed(destroyRunnable, 2000)
    }

    /**
     * Last config given to config or setConfig; checkEngineType may change its engineType in
     * place.
     */
    private var config: RtcConfig? = null
    /**
     * Null before the first ensureEngine and after every destroy.
     */
    private var engine: EnginePlayer? = null


}
