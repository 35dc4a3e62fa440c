/*
 * Pairs a preload request with its result, if any, and formats the request's timing for display.
 */
package com.netease.cloudmusic.live.api.preload.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PreloadAggregateData(
    val request: PreloadRequest,
    val result: PreloadResult?
) : INoProguard, Serializable{
    fun getTimeStr(): String {
        var timeStr = ""
        if(request.needExecute){
            // Start 1000, end 1250 and a read at 1400 give 0----250ms----150ms; negative gaps,
            // including a missing result counted as time 0, show as 0.
            val interval = (request.requestEndTime - request.requestStartTime)

            val readResultTime =(result?.readResultTime ?: 0) - request.requestEndTime
            val readTimeStr = if(readResultTime>0) readResultTime else 0
            val timeStrStart = if(interval > 0) interval else 0
            timeStr = "start----end----read\n0----${timeStrStart}ms----${readTimeStr}ms"
        }
        return timeStr
    }
}
