package app.network

import com.netease.cloudmusic.imicconnect.meta.IEngineEvent
import mic.rtc.RtcConfig

/**
 * BI reporter of one EnginePlayer: carries the outer engine event listener set through
 * MicConnectConfig.setEngineEventListener and the config the engine was made with.
 */
class BiReporter(val outerEvent: IEngineEvent?, val config: RtcConfig?)
