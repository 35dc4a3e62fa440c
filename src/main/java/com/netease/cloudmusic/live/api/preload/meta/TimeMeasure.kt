/*
 * Records the start, finish and called moments of one preload on the elapsed-realtime clock, with
 * -1 marking a moment never recorded. setToBase turns recorded moments into offsets, and
 * toJSONObject nests them under a times object beside the uuid.
 */
package com.netease.cloudmusic.live.api.preload.meta

import android.os.SystemClock
import com.netease.cloudmusic.INoProguard
import org.json.JSONException
import org.json.JSONObject

class TimeMeasure(
    val uuid: String,
    var startAt: Long = -1,
    var finishAt: Long = -1,
    var calledAt: Long = -1
):INoProguard {

    fun start() {
        startAt = SystemClock.elapsedRealtime()
    }

    fun finish() {
        finishAt = SystemClock.elapsedRealtime()
    }

    fun called() {
        calledAt = SystemClock.elapsedRealtime()
    }

    /**
     * With baseTime 1000 and startAt 1200, startAt becomes 200, while an unset -1 stays -1.
     */
    fun setToBase(baseTime: Long) {
        startAt = if(startAt >= 0) startAt - baseTime else -1
        finishAt = if(finishAt >= 0) finishAt - baseTime else -1
        calledAt = if(calledAt >= 0) calledAt - baseTime else -1
    }

    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject{
        val jsonObject = JSONObject()
        jsonObject.put("uuid", uuid)
        val times = JSONObject()
        times.put("startAt", startAt)
        times.put("finishAt", finishAt)
        times.put("calledAt", calledAt)
        jsonObject.put("times", times)
        return jsonObject
    }
}
