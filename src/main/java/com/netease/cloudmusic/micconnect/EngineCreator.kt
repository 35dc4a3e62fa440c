/*
 * Builds an Engine for one RTC backend. createEngine receives the owning EnginePlayer, logging,
 * reporting, threads and config, plus the listener the engine uses to report join and leave.
 * createSurfaceView supplies a View for rendering.
 */
package com.netease.cloudmusic.micconnect

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import app.network.BiReporter
import mic.rtc.ChannelType
import mic.rtc.Engine
import mic.rtc.EngineEventListener
import mic.rtc.EngineType
import mic.rtc.RtcConfig

interface EngineCreator {

    fun createEngine(type: EngineType?, player: EnginePlayer, logger: AntiFraudLog, uiHandler: Handler, playerEvent: MicConnectCallback, biEvent: BiReporter, engineEvents: EngineEventListener, channelType: ChannelType, online: Int, config: RtcConfig?, recreated: Boolean, thread: HandlerThread): Engine

    fun createSurfaceView(context: Context): View
}
