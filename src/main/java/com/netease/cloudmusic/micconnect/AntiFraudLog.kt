/*
 * Builds RTC log records for one channel session. In debuggable builds it prints them to logcat;
 * otherwise it uploads them as "rtc_middle" JSON through IStatistic. Callers keep isIn, isOnMic
 * and roomId current, and log and reportStats read them on every call. The companion maps each
 * ChannelType to the business name used in every record. It also holds the LOG_STATS switch that
 * decides whether a new instance gets a stats collector.
 */
package com.netease.cloudmusic.micconnect

import android.util.Log
import app.util4.AppUtils
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.statistic.IStatistic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mic.rtc.ChannelType
import app.ServiceFacade
import app.ServiceLocator

class AntiFraudLog(private val biz: ChannelType, private val sdk: String) {

    /**
     * Resolved on first use, which only the non-debuggable upload paths reach.
     */
    private val statistic by lazy { ServiceLocator.getService(IStatistic::class.java) }

    /**
     * Fixed at construction, so changing LOG_STATS later does not add or drop a collector on an
     * existing instance. reportStats does nothing while this is null.
     */
    private val statsCollector = if (logStats) RtcStatsCollector() else null

    var isIn = false
    var isOnMic = false
    var roomId = ""

    //业务端日志
    fun log(throwable: (() -> Throwable)? = null, vararg values: Any?) {
        // values is read as key, value pairs, and a trailing unpaired value is skipped. An empty
        // values gives the empty range 0 until -1. The throwable lambda is only invoked on this
        // debuggable branch.
        if (AppUtils.isDebuggable()) {
            //debug包打印日志
            var threshold = ""
            var event: Any? = null
            for (index in 0 until values.size - 1 step 2) {
                val key = values[index]
                val value = values[index + 1]
                if (key == "event") {
                    event = value
                } else {
                    threshold += "$key=$value"
                    // No separator follows the last pair. For ("event", "join", "code", 3), the
                    // pair at index 2 equals size - 2, so the line reads "null(false, false),
                    // join(code=3)" while roomId is empty.
                    if (index != values.size - 2) {
                        threshold += ", "
                    }
                }
            }
            Log.d("EnginePlayer", "${if (roomId.isEmpty()) "null" else roomId}($isIn, $isOnMic), $event($threshold)", throwable?.invoke())
        } else {
            //上传日志
            val roomId = roomId
            // The three fields are copied into locals before launching, so the IO coroutine
            // records their values at call time, not later changes.
            val isIn = isIn
            val isOnMic = isOnMic
            //统计日志
            GlobalScope.launch(Dispatchers.IO) {
                val json = JSONObject()
                val log = JSONObject()
                for (index in 0 until values.size - 1 step 2) {
                    val k = values[index]
                    val v = values[index + 1]
                    if (AppUtils.isDebuggable() && !(v is Long || v is Int || v is Double || v is Float || v is String || v is Boolean)) {
                        throw RuntimeException("value must be long, int, double, float, String, boolean: $v")
                    }
                    // Keys are stringified, so a repeated key keeps only its last value and a null
                    // key becomes "null".
                    log[k.toString()] = v
                }
                json["type"] = "rtc_middle"
                json["sdk"] = this@AntiFraudLog.sdk
                json["business"] = getLogBizName(biz)
                json["roomId"] = roomId
                json["in"] = isIn
                json["onmic"] = isOnMic
                json["log"] = log
                statistic.logJSON("sysaction", json)
            }
        }
    }

    fun logValues(vararg values: Any?) = log(null, *values)

    companion object {

        private var logStats = true

        /**
         * set upload rtc stats status.
         */
        var LOG_STATS: Boolean
            get() = logStats
            set(value) {
                logStats = value
            }

        // The when has no else, so every ChannelType constant must be listed for it to compile.
        // Some names differ from the constant; for example, cheers gives "cheers_1v1" and
        // cheers_party gives "cheers".
        fun getLogBizName(channel: ChannelType): String {
            return when(channel) {
                ChannelType.music -> "music"
                ChannelType.funClub -> "ktv"
                ChannelType.kaya -> "kaya"
                ChannelType.xinyan -> "xinyan"
                ChannelType.ruffgo -> "ruffgo"
                ChannelType.sunbird -> "sunbird"
                ChannelType.forfun -> "forfun"
                ChannelType.video -> "live_video"
                ChannelType.audio -> "live_audio"
                ChannelType.party -> "party"
                ChannelType.audio_liveroom -> "liveroom_audio"
                ChannelType.listenTogether -> "together"
                ChannelType.karaokePK -> "karaokePK"
                ChannelType.moyi -> "moyi"
                ChannelType.moyi_family -> "moyi_family"
                ChannelType.moyi_party -> "moyi_party"
                ChannelType.moyi_party_family -> "moyi_party_family"
                ChannelType.moyi_multi_video -> "moyi_multi_video"
                ChannelType.moyi_game -> "moyi_game"
                ChannelType.funToKsong -> "funToKsong"
                ChannelType.mix_pk -> "mixPk"
                ChannelType.multiPK -> "multiPk"
                ChannelType.moyiPK -> "moyiPK"
                ChannelType.gmoyi -> "gmoyi"
                ChannelType.gmoyi_party -> "gmoyi_party"
                ChannelType.lookParty -> "lookParty"
                ChannelType.pkToKsong -> "pkToKsong"
                ChannelType.cheers -> "cheers_1v1"
                ChannelType.cheers_party -> "cheers"
                ChannelType.laike -> "laike_1v1"
                ChannelType.laike_party -> "laike"
                ChannelType.xinyan_room -> "xinyan_room"
                ChannelType.mus_lt -> "mus_lt"

                ChannelType.default ->"unknown"
            }
        }

        // The upload carries only type and log, with no sdk, business or room fields. It runs on
        // the caller's thread and is skipped when ServiceFacade returns no IStatistic.
        fun globalLog(content: String) {
            if (AppUtils.isDebuggable()) {
                Log.d("EnginePlayer", content)
            } else {
                val json = JSONObject()
                json["type"] = "rtc_middle"
                json["log"] = content
                val statistic = ServiceFacade.getService(IStatistic::class.java)
                statistic?.logJSON("sysaction", json)
            }
        }

    }

    fun reportStats() {
        //上传stats指标日志
        statsCollector ?: return
        // The stats JSON is built on the caller's thread; only the upload moves to IO.
        val statsJson = statsCollector.toJson(isOnMic)
        statsJson["event"] = "rtcStats"
        if (AppUtils.isDebuggable()) {
            Log.d("EngineStats", "${roomId}($isIn, $isOnMic), stats=[$statsJson]")
        } else {
            val roomId = roomId
            val isIn = isIn
            val isOnMic = isOnMic
            GlobalScope.launch(Dispatchers.IO) {
                val json = JSONObject()
                json["type"] = "rtc_middle"
                json["sdk"] = sdk
                json["business"] = getLogBizName(biz)
                json["roomId"] = roomId
                json["in"] = isIn
                json["onmic"] = isOnMic
                json["log"] = statsJson
                statistic.logJSON("sysaction", json)
            }
        }
        //上传stats告警日志
        val ids = statsCollector.flushIds()
        if (ids.isNotEmpty()) {
            logValues("event", "warning", "code", "[$ids]")
        }
    }

}
