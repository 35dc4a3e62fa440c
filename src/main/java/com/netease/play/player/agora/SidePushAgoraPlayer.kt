/*
 * Side-push player that keeps one cached LiveTranscodingConfig and sends it to the mic service
 * when its users or sei change. Its callback is added when the service is created, and a first
 * connection that is not a reconnect adds the data source's uid as a transcoding user. The cache
 * is dropped on stop and release, so the next build rereads the data source.
 */
package com.netease.play.player.agora

import io.agora.rtc.RtcEngine
import mic.rtc.Engine
import mic.rtc.LiveTranscodingConfig
import mic.rtc.TranscodingUser
import rtcparams.UserExtraInfo

class SidePushAgoraPlayer : CloudLiveAgoraBridgePlayer() {

    private var mTranscoding: LiveTranscodingConfig? = null

    override fun onServiceCreate(engine: RtcEngine?) {
        super.onServiceCreate(engine)
        addCallback(agoraCallback)
    }

    override fun stop(){
        super.stop()
        mTranscoding = null
    }

    override fun release(destroyService: Boolean) {
        micService?.unregister(agoraCallback)
        mTranscoding = null
        super.release(destroyService)
    }

    // Built lazily from the current data source and cached until stop/release
    private fun getTranscoding(): LiveTranscodingConfig {
        var transcoding = mTranscoding
        if (transcoding != null) {
            return transcoding
        }
        // With no data source, the stream url falls back to empty, audioOnly to false and audio
        // bitrate to 128. When a data source exists, its bitrate is used as is, even 0.
        transcoding = LiveTranscodingConfig(dataSource?.streamUrl ?: "")
        transcoding.width = 16
        transcoding.height = 16
        transcoding.videoBitrate = 1
        transcoding.audioChannels = 2
        transcoding.frameRate = 15
        transcoding.audioOnly = dataSource?.lowLatency ?: false
        transcoding.audioBitRate = dataSource?.bitrate ?: 128
        mTranscoding = transcoding
        return transcoding
    }

    private fun removeTranscodingUser(uid: Long) {
        val transcoding = getTranscoding()
        transcoding.removeUser(uid)
        // If micService is null, the user is still removed from the cached config, and a later
        // push will carry that change.
        micService?.optUserTranscoding(true, transcoding)
    }

    fun muteUser(mute: Boolean, uid: Long) {
        if (mute) {
            removeTranscodingUser(uid)
        } else {
            addTranscodingUser(uid)
        }
    }

    private fun addTranscodingUser(uid: Long) {
        // Unlike removal, a null micService returns before the config is touched, so the user is
        // not recorded.
        val mic = micService ?: return
        val tu = TranscodingUser()
        tu.uid = uid
        tu.width = 16
        tu.height = 16
        val transcoding = getTranscoding()
        transcoding.addUser(tu)
        mic.optUserTranscoding(true, transcoding)
    }

    fun updateConfigExtraInfo(extraInfo: UserExtraInfo) {
        val transcoding = getTranscoding()
        transcoding.sei = extraInfo.sei
        // sei is stored in the cached config either way, but it is pushed at once only for push
        // updates.
        if (extraInfo.isPush) {
            val mic = micService ?: return
            mic.optUserTranscoding(true, transcoding)
        }
    }

    private val agoraCallback = object : AgoraCallbackAdapter() {
        override fun onConnectionStateChanged(connect: Boolean, reconnect: Boolean, engine: Engine?) {
            super.onConnectionStateChanged(connect, reconnect, engine)
            if (connect && !reconnect) {
                addTranscodingUser(dataSource?.uid ?: 0)
            }
        }
    }

}
