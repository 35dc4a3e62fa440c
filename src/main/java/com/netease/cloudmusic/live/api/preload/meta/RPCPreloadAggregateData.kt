/*
 * Pairs a request with its optional RPC result to render a timing line.
 */
package com.netease.cloudmusic.live.api.preload.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

class RPCPreloadAggregateData(
    val request: PreloadRequest,
    val result: RPCPreloadResult?
) : INoProguard, Serializable{
    /**
     * For an executed request with start 100, end 250 and read 300, this yields
     * 0----150ms----50ms. A null result or a negative gap shows 0ms, and a skipped request gives
     * an empty string.
     */
    fun getTimeStr(): String {
        return if(request.needExecute) {
            val firstTime = request.requestEndTime -request.requestStartTime
            val secondTime = (result?.readResultTime ?: 0) - request.requestEndTime
            "start----end----read\n0----${if(firstTime>0) firstTime else 0}ms----${if(secondTime>0)secondTime else 0}ms"

        } else {
            ""
        }
    }
}
