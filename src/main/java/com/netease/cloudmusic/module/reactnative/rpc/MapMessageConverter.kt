/*
 * Converts a React Native ReadableMap into a NativeRpcMessage through
 * RpcMessageUtils.mapToMessage. It yields null when a JSONException is thrown, and debuggable
 * builds log the conversion time.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import app.util4.AppUtils
import com.facebook.react.bridge.ReadableMap
import app.log2.DebugLog
import app.jsbridge.result.NativeRpcMessage
import org.json.JSONException

class MapMessageConverter : MessageConverter<ReadableMap> {

    override fun convert(data: ReadableMap): NativeRpcMessage? {
        val start = System.currentTimeMillis()
        try {
            return RpcMessageUtils.mapToMessage(data)
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            // Because this runs in finally, the cost is reported whether the conversion returned a
            // message or failed.
            if (AppUtils.isDebuggable()) {
                DebugLog.logDebug(
                    "NERCTNativeRPCModule",
                    "cost:dispatch:" + (System.currentTimeMillis() - start)
                )
            }
        }
        return null
    }

}
