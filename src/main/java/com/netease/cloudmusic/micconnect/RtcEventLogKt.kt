/*
 * Turns one RTC step into a flat map and passes it to the logger registered through
 * MicConnectConfig.init. With no logger, logEvent does nothing.
 */
package com.netease.cloudmusic.micconnect

import mic.rtc.ChannelType
import mic.rtc.EngineType

/**
 * True once init has been called with a non-null logger.
 */
val isLoggerReady: Boolean
    get() = MicConnectConfig.logger != null

fun logEvent(
    step: String,
    event: String,
    source: ChannelType,
    sdk: EngineType?,
    channelId: String,
    uid: String = "",
    id: Long = 0,
    milestone: Long = 0,
    duration: Long = 0,
    ext: Map<String, Any> = emptyMap()
) {
    // id becomes a string while milestone and duration stay Long. A null or unlisted sdk gives
    // "unknown".
    MicConnectConfig.logger?.onExtraInfo(
        mapOf(
            "id" to id.toString(),
            "uid" to uid,
            "action" to "rtc",
            "step" to step,
            "event" to event,
            "source" to AntiFraudLog.getLogBizName(source),
            "sdk" to when(sdk) {
                EngineType.ALI -> "ali"
                EngineType.YUNXIN -> "yunxin"
                EngineType.ZEGO -> "zego"
                EngineType.AGORA -> "agora"
                else -> "unknown"
            },
            "channelId" to channelId,
            "milestone" to milestone,
            "duration" to duration,
            "ext" to ext
        )
    )
}
