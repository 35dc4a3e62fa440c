package com.netease.cloudmusic.core.statistic

import com.alibaba.fastjson.JSONObject

/**
 * Routes each IStatistic call to one of the channels given to StatisticFacade.init: BI events to
 * biStub, developer events to sysDebugStub, monitor records to monitorStub and the real-time
 * variants to the real-time channels. A call whose channel was not given is dropped.
 */
internal class StatisticImpl(
    private val biStub: StatisticLogger,
    private val apmStub: StatisticLogger?,
    private val monitorStub: StatisticLogger?,
    private val realTimeStub: StatisticLogger?,
    private val fastStub: StatisticLogger?,
    private val sysDebugStub: StatisticLogger?,
    private val realTimeMonitorStub: StatisticLogger?
) : IStatistic {

    private val stubs: List<StatisticLogger> =
        listOfNotNull(biStub, apmStub, monitorStub, realTimeStub, fastStub, sysDebugStub, realTimeMonitorStub).distinct()

    init {
        stubs.forEach { it.start() }
    }

    override fun log(action: String, vararg values: Any?) {
        biStub.log(action, *values)
    }

    override fun logDevBI(action: String, vararg values: Any?) {
        sysDebugStub?.log(action, *values)
    }

    override fun logWithMspm(action: String, mspm: String, vararg values: Any?) {
        val json = toJson(values)
        json["mspm"] = mspm
        biStub.logJSON(action, json)
    }

    override fun logJSON(action: String, json: JSONObject) {
        biStub.logJSON(action, json)
    }

    override fun logJSONWithMspm(action: String, mspm: String, json: JSONObject) {
        json["mspm"] = mspm
        biStub.logJSON(action, json)
    }

    override fun logJSONRealTime(action: String, mspm: String, json: JSONObject) {
        json["mspm"] = mspm
        realTimeStub?.logJSON(action, json)
    }

    override fun logMonitor(json: JSONObject) {
        monitorStub?.logJSON(MONITOR_ACTION, json)
    }

    override fun logRealTimeMonitor(json: JSONObject) {
        realTimeMonitorStub?.logJSON(MONITOR_ACTION, json)
    }

    override fun getStatisticFileInfo(path: String?): SequenceState? {
        return StatisticFileInfoFactory.createFileInfo(path)
    }

    override fun forceUpload() {
        stubs.forEach { it.forceUpload() }
    }

    /**
     * Same pairing as the channels' log: a pair with a null side is skipped and an odd last value
     * is ignored.
     */
    private fun toJson(values: Array<out Any?>): JSONObject {
        val json = JSONObject()
        var i = 0
        while (i < values.size - 1) {
            val k = values[i]
            val v = values[i + 1]
            if (k != null && v != null) {
                json[k.toString()] = v
            }
            i += 2
        }
        return json
    }

    private companion object {
        const val MONITOR_ACTION = "mobile_monitor"
    }
}
