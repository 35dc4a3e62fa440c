/*
 * Parses a JSON string into a NativeRpcMessage. It returns null when parsing throws a
 * JSONException, and debuggable builds log how many milliseconds the attempt took.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import app.util4.AppUtils
import app.log2.DebugLog
import app.jsbridge.result.NativeRpcMessage
import org.json.JSONException

class JsonMessageConverter : MessageConverter<String> {

    override fun convert(data: String): NativeRpcMessage? {
        val start = System.currentTimeMillis()
        try {
            return NativeRpcMessage.parse(data)
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            // The finally block runs after a return as well as after a caught failure, so the
            // timing is logged either way.
            if (AppUtils.isDebuggable()) {
                DebugLog.logDebug(
                    "NERCTNativeRPCModule",
                    "cost:dispatchJson:" + (System.currentTimeMillis() - start)
                )
            }
        }
        return null
    }

}
