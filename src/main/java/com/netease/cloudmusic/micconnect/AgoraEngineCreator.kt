/*
 * Builds the AGORA-backed Engine. createEngine makes one RtcEngine with an event handler and wraps
 * it in an Engine whose methods forward straight to that RtcEngine. The join and leave callbacks
 * are re-posted to uiHandler, so engineEvents always runs on that handler's thread, whatever
 * thread the SDK calls back on. The object is also its own EngineProvider, so get returns itself.
 */
package com.netease.cloudmusic.micconnect

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.view.SurfaceView
import android.view.View
import app.network.BiReporter
import app.AppContext
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import mic.rtc.ChannelType
import mic.rtc.Engine
import mic.rtc.EngineEventListener
import mic.rtc.EngineType
import mic.rtc.RtcConfig

/**
 * The AGORA engine layer: an Engine over io.agora's RtcEngine whose join and leave events reach the
 * player's engine events on the UI handler.
 */
object AgoraEngineCreator : EngineCreator, EngineProvider {

    override fun get(): EngineCreator = this

    override fun createEngine(type: EngineType?, player: EnginePlayer, logger: AntiFraudLog, uiHandler: Handler, playerEvent: MicConnectCallback, biEvent: BiReporter, engineEvents: EngineEventListener, channelType: ChannelType, online: Int, config: RtcConfig?, recreated: Boolean, thread: HandlerThread): Engine {
        val rtc = RtcEngine.create(AppContext.getInstance(), config?.appId ?: "", object : IRtcEngineEventHandler() {
            override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                // Agora reports the uid as a signed Int, and the mask turns it into its unsigned
                // value. For example, uid -1 becomes 4294967295L rather than -1L.
                uiHandler.post { engineEvents.onJoined(channel, uid.toLong() and 0xFFFFFFFFL) }
            }

            override fun onLeaveChannel(stats: RtcStats) {
                uiHandler.post { engineEvents.onLeft() }
            }
        })
        return object : Engine {
            override fun join(token: String, channelId: String, uid: Long) {
                // toInt keeps the low 32 bits, which undoes the mask in onJoinChannelSuccess:
                // 4294967295L goes back to -1.
                rtc.joinChannel(token, channelId, null, uid.toInt())
            }

            override fun leave() {
                rtc.leaveChannel()
            }

            override fun setRole(anchor: Boolean) {
                // The Boolean maps onto the SDK's two client roles: a broadcaster when anchor is
                // true, otherwise an audience member.
                rtc.setClientRole(if (anchor) Constants.CLIENT_ROLE_BROADCASTER else Constants.CLIENT_ROLE_AUDIENCE)
            }

            override fun muteLocal(mute: Boolean) {
                rtc.muteLocalAudioStream(mute)
            }

            override fun muteAllRemote(mute: Boolean) {
                rtc.muteAllRemoteAudioStreams(mute)
            }

            override fun destroy() {
                // This is the static RtcEngine.destroy, not a call on rtc, so it tears down the
                // SDK engine rather than this wrapper alone.
                RtcEngine.destroy()
            }
        }
    }

    override fun createSurfaceView(context: Context): View = SurfaceView(context)
}
