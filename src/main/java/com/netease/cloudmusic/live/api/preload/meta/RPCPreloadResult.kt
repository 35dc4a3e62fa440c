/*
 * Holds the outcome of one native RPC preload, keyed by action and resultAction. It is not a data
 * class, so equality is by identity.
 */
package com.netease.cloudmusic.live.api.preload.meta

import com.netease.cloudmusic.INoProguard
import app.jsbridge.result.NativeRpcResult
import java.io.Serializable

class RPCPreloadResult(
    val action: String,
    val resultAction: Int,
    val result: NativeRpcResult
) : INoProguard, Serializable {

    var done = false

    /**
     * getTimeStr takes this as the end of the interval that starts at requestEndTime.
     */
    var readResultTime: Long = 0

    override fun toString(): String {
        return "RPCPreloadResult(action='$action', resultAction=$resultAction, " +
                "result=$result, readResultTime=$readResultTime, done=$done)"
    }
}
