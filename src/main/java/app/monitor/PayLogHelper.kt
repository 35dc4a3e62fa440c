/*
 * Builds payment log events and turns queued event maps into upload records. logPayEvent packs its
 * arguments into a map tagged action pay and hands it to LogUploader, which stamps the time and
 * later calls toLogItem. toLogItem picks a record layout by the action key and fills device fields
 * at conversion time, not logging time. It reads event fields with safe casts, so missing or
 * mistyped values fall back to empty strings, zero or an empty map.
 */
package app.monitor

import com.alibaba.fastjson.JSONObject
import com.netease.appcommon.monitor.LogContent
import com.netease.appcommon.monitor.LogItem
import com.netease.appservice.language.Language
import app.AppContext
import app.util4.ChannelUtils
import app.util4.VersionInfo
import java.util.Locale

/**
 * Defaults let callers omit orderId, duration and ext; an empty orderId reaches the record as an
 * empty bizNo.
 */
fun logPayEvent(
    step: String,
    event: String,
    source: String,
    orderId: String = "",
    duration: Long = 0L,
    ext: Map<String, Any?> = emptyMap()
) {
    LogUploader.log(
        mapOf(
            "action" to "pay",
            "step" to step,
            "event" to event,
            "source" to source,
            "orderId" to orderId,
            "duration" to duration,
            "ext" to ext
        )
    )
}
fun toLogItem(map: Map<String, Any?>): LogItem? {
    return when (map["action"]) {
        "pay" -> {
            // The time comes from LogUploader.log; a map that was not mutable there has none and
            // gets 0.
            val time     = map["time"] as? Long ?: 0L
            val country  = Locale.getDefault().country
            val server   = Language.server
            val channel  = ChannelUtils.channelName
            val version  = VersionInfo.getFullVersion(AppContext.getInstance())

            val step      = map["step"]      as? String ?: ""
            val event     = map["event"]     as? String ?: ""
            val source    = map["source"]    as? String ?: ""
            val orderId   = map["orderId"]   as? String ?: ""
            // Only a Long matches, so a duration stored as another number type becomes 0.
            val duration  = map["duration"]  as? Long   ?: 0L
            val ext       = map["ext"]       as? Map<String, Any?> ?: emptyMap()

            // Point code, OS and app source are fixed for every pay record, and userId is always
            // empty.
            LogItem(
                pointCode = "pay_success_ratio",
                pointTime = time,
                os = "android",
                pointOsType = "android",
                countryCode = country,
                lang = server,
                appSource = "laike",
                appChannel = channel,
                version = version,
                userId = "",
                gmiddlePointInfoDTO = LogContent(
                    pointActionCode = step,
                    pointEventType = event,
                    source = source,
                    bizNo = orderId,
                    bizChannel = "",
                    duration = duration,
                    responseInfo = JSONObject(ext).toString()
                )
            )
        }

        "rtc" -> {
            // Besides the shared keys, rtc entries use channelId, sdk, milestone, uid and id, and
            // their source is fixed to voice_room.
            val time      = map["time"] as? Long ?: 0L
            val country   = Locale.getDefault().country
            val server    = Language.server
            val channel   = ChannelUtils.channelName
            val version   = VersionInfo.getFullVersion(AppContext.getInstance())

            val step      = map["step"]      as? String ?: ""
            val event     = map["event"]     as? String ?: ""
            val channelId = map["channelId"] as? String ?: ""
            val sdk       = map["sdk"]       as? String ?: ""
            val duration  = map["duration"]  as? Long   ?: 0L
            val ext       = map["ext"]       as? Map<String, Any?> ?: emptyMap()
            // Copying ext leaves the caller's map unchanged; milestone, userNo and id are added on
            // top and overwrite same-named keys from ext.
            val extWithPerformance = ext.toMutableMap().apply {
                put("milestone", map["milestone"] as? Long ?: 0L)
                put("userNo", map["uid"] as? String ?: "")
                put("id", map["id"] as? String ?: "")
            }
            // Same fixed fields as pay, but with its own point code, and channelId and sdk fill
            // bizNo and bizChannel.
            LogItem(
                pointCode = "rtc_success_ratio",
                pointTime = time,
                os = "android",
                pointOsType = "android",
                countryCode = country,
                lang = server,
                appSource = "laike",
                appChannel = channel,
                version = version,
                userId = "",
                gmiddlePointInfoDTO = LogContent(
                    pointActionCode = step,
                    pointEventType = event,
                    source = "voice_room",
                    bizNo = channelId,
                    bizChannel = sdk,
                    duration = duration,
                    responseInfo = JSONObject(extWithPerformance).toString()
                )
            )
        }

        else -> null
    }
}
