/*
 * Runs a live session on an Agora RTC mic service. start creates the IMicInterface through
 * MicFactory, or reuses it, and registers the shared dispatcher with it. It then adds the data
 * source's callback adapter and observes the data source's status, joining the channel each time a
 * param and token arrive. Most other methods pass straight through to micService and do nothing
 * while it is null. stop leaves the channel. release also unregisters the dispatcher and destroys
 * the service, so the next start builds a new one.
 */
package com.netease.play.player.agora

import com.netease.cloudmusic.imicconnect.IMicInterface
import com.netease.cloudmusic.imicconnect.MicFactory
import com.netease.cloudmusic.imicconnect.meta.JoinRequest
import com.netease.cloudmusic.imicconnect.meta.RoleRequest
import com.netease.play.player.LivePlayer
import io.agora.rtc.IAudioFrameObserver
import io.agora.rtc.RtcEngine
import io.agora.rtc.models.DataStreamConfig
import mic.rtc.MicAudioFrameObserver
import mic.rtc.RtcConfig
import rtcparams.AudioFrameParams
import rtcparams.ClientRole
import playerbase.CoroutineScopes
import rtcparams.CustomSei
import rtcparams.MuteParams
import rtcparams.TranscodingOperation
import app.ServiceFacade
import app2.NetworkFacade
import app.livedata.observeForeverResult

open class AgoraPlayer : LivePlayer<AgoraDataSource, AgoraCallbackAdapter>() {

    var micService: IMicInterface? = null

    /**
     * This is the one dispatcher that start registers with micService. addCallback and
     * removeCallback attach listeners to it, not to the service.
     */
    private val real = object : AgoraCallbackDispatcher() {}

    /**
     * When this returns true, the join request's anchor flag is true whatever ds.ready holds.
     */
    open fun joinChannelIsAnchor(): Boolean = true

    /**
     * start calls this only when it creates a new service, after it sets the engine type and
     * custom token refresh.
     */
    open fun modifyConfig(config: RtcConfig) {

    }

    open fun onMicServiceCreate(micService: IMicInterface) {

    }

    open fun onServiceCreate(service: RtcEngine?) {

    }

    fun adjustPlayBackVolume(volume: Int) {
        micService?.adjustPlayBackVolume(volume)
    }

    /**
     * Returns 0 when there is no service.
     */
    fun createDataStream(): Int = micService?.createDataStream(DataStreamConfig()) ?: 0

    fun enableLocalAudio(enable: Boolean) {
        micService?.enableLocalAudio(enable)
    }

    /**
     * The video flag picks the stream to mute; by default the audio stream is muted.
     */
    fun muteLocal(hasMute: Boolean, video: Boolean = false) {
        if (video)
            micService?.muteLocalVideo(hasMute)
        else
            micService?.muteLocalAudio(hasMute)
    }

    fun optUserTranscoding(operateTranscoding: TranscodingOperation) {
        micService?.optUserTranscoding(operateTranscoding.action, operateTranscoding.target)
    }

    override fun preload(ds: AgoraDataSource) {
    }

    override fun release(force: Boolean) {
        // stop runs first so the channel is left while micService is still set. Nulling micService
        // makes the next start create a fresh service.
        stop()
        micService?.unregister(real)
        micService?.destroy()
        micService = null
    }

    @Deprecated("plz use setMicAudioFrameObserver", replaceWith = ReplaceWith("micService?.setAudioFrameObserver(ob)"))
    fun setAudioFrameObserver(ob: IAudioFrameObserver) {
        micService?.setAudioFrameObserver(ob)
    }

    fun setCustomSEI(meta: CustomSei) {
        micService?.sendStreamMessage(meta.streamId, meta.message.toByteArray())
    }

    fun setEnableSpeakerphone(enable: Boolean) {
        micService?.enableSpeakerPhone(enable)
    }

    fun setHeadBack(on: Boolean) {
        micService?.setHeadback(on)
    }

    fun setMicAudioFrameObserver(ob: MicAudioFrameObserver) {
        micService?.setMicAudioFrameObserver(ob)
    }

    fun setMuteLocalAudio(on: Boolean) {
        micService?.muteLocalAudio(on)
    }

    fun setPlaybackAudioFrameParameters(params: AudioFrameParams) {
        // isPlayback selects the playback or the recording frame format, with the same four values
        // passed to either.
        if (params.isPlayback) {
            micService?.setPlaybackAudioFrameParameters(params.sampleRate, params.channel, params.mode, params.samplesPerCall)
        } else {
            micService?.setRecordingAudioFrameParameters(params.sampleRate, params.channel, params.mode, params.samplesPerCall)
        }
    }

    fun setVolume(v: Int) {
        micService?.setPushVolumn(v)
    }

    fun silenceAll(v: MuteParams) {
        micService?.muteAll(v.mute)
    }

    fun silenceRemote(v: MuteParams) {
        micService?.silenceRemote(v.mute)
    }

    fun silenceSelf(v: MuteParams) {
        micService?.forceSilenceSelf(v.mute, v.option)
    }

    override fun stop() {
        dataSource?.let {
            // Nothing happens without a mediaUrl. With one, the adapter is removed before the
            // channel named by mediaUrl is left and the frame observer is closed.
            if (it.mediaUrl != null) {
                if (dataSource?.callbackAdapter != null)
                    removeCallback(dataSource!!.callbackAdapter!!)
                micService?.leaveChannel(it.mediaUrl!!)
                micService?.closeAudioFrameObserver(false)
            }
        }
    }

    fun subscribeStreamVideo(uid: Long) {
        micService?.subscribeVideo(uid, true)
    }

    fun switchRole(v: ClientRole) {
        micService?.switchRole(
            RoleRequest(v.channelName ?: "", v.role, true)
                .also { roleR -> roleR.id = v.id }
                .also { roleR -> roleR.keepRecord = v.keepRecord }
                .also { roleR -> roleR.cancelMuteWhenRequestAnchor = v.cancelMuteWhenRequestAnchor }
        )
    }

    override fun unpreload(ds: AgoraDataSource) {
    }

    override fun addCallback(callback: AgoraCallbackAdapter) {
        real.registerCallback(callback)
    }

    override fun removeCallback(callback: AgoraCallbackAdapter) {
        real.unregisterCallback(callback)
    }

    override fun start(ds: AgoraDataSource) {
        // A call with the same mediaUrl and config while the service reports being in a channel
        // does nothing at all, and dataSource is not replaced.
        if (dataSource?.mediaUrl != ds.mediaUrl || dataSource?.config != ds.config || micService?.isInChannel() != true) {
            var url: String? = null
            // This leaves the channel named by the previous source's url, and only when mediaUrl
            // changed and a previous source exists.
            if (ds.mediaUrl != dataSource?.mediaUrl && dataSource != null) {
                url = dataSource!!.url
                // leave the previous channel when the media url changes
                if (url != null && micService != null)
                    micService!!.leaveChannel(url)
            }
            // The new source is stored before the service is created so that hooks such as
            // onMicServiceCreate see it.
            super.start(ds)
            if (micService == null) {
                // The second argument is the inverse of the network debug mode. The config starts
                // from ds.config as the engine type, with custom token refresh on, and
                // modifyConfig may then adjust it.
                micService = ServiceFacade.getService(MicFactory::class.java).get(
                    ds.channel,
                    !NetworkFacade.getInstance().domainConfig.isDebugMode,
                    RtcConfig().withEngineType(ds.config)
                        .withCustomRefreshToken(true)
                        .also { modifyConfig(it) },
                    null
                )
                onMicServiceCreate(micService!!)
            } else
                micService?.checkEngineType(ds.config)

            // The dispatcher and adapter are registered again on every start that gets past the
            // check above.
            micService?.register(real)
            if (ds.callbackAdapter != null)
                addCallback(ds.callbackAdapter!!)

            // An error reports seat change -110 through the dispatcher. Each data emission joins
            // with that emission's url, channel, uid and token, with the request id set to its
            // startTime, and is skipped once micService is null.
            ds.observeStatus(CoroutineScopes.scopeOf(this)).observeForeverResult(true, false,
                onError = {
                    real.onSeatChanged(-110)
                },
                onData = { param, token ->
                    micService?.let { m ->
                        m.joinChannel(JoinRequest(param.url, param.channel, token, joinChannelIsAnchor() || ds.ready, param.uid).apply { id = param.startTime })
                    }
                }
            )
        }
    }

}
