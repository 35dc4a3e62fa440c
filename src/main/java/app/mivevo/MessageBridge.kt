package app.mivevo

import app.hybrid.HostResolver
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.config4.WebLogger
import app.uri.handler.IMInfo
import app.util4.AppUtils
import org.json.JSONObject

/**
 * Bridges instant-message requests and notifications between the web page and native code.
 * respondIMList turns the page's requested message types into IMInfo entries and hands them to
 * imHost. onIMReceived stamps the message type onto an RPC message and returns a success result
 * carrying the params through host.
 */
class MessageBridge : HostResolver() {
    fun respondIMList(seq: Long, callback: String?, type: String, stringType: String?, compat: Boolean) {
        if (AppUtils.isDebuggable()) {
            WebLogger.debugLog("immsg, seq=$seq, type=$type, stringType=$stringType")
        }
        // Comma-separated numbers are parsed and invalid entries skipped. For example, "1,x,3"
        // gives [1, 3].
        var targetTypeIntArray = if (type.isEmpty()) listOf<Int>() else {
            val typeList = mutableListOf<Int>()
            type.split(",").forEach {
                runCatching { it.toInt() }.getOrNull()?.let { number ->
                    typeList.add(number)
                }
            }
            typeList
        }
        var targetTypeStringArray: List<String>? = null

        // The string list is used only when no numeric type survived parsing, either because type
        // was empty or because every entry was invalid.
        if (targetTypeIntArray.isEmpty()) {
            imHost?.run {
                // A null stringType gives a null list, so onResults receives null.
                targetTypeStringArray = stringType?.split(",")
                val targetList = targetTypeStringArray?.map { it ->
                    IMInfo(0, seq.toString()).apply {
                        this.type = it
                        // jsbEnabled is true only when callback is null or empty.
                        jsbEnabled = (callback?.isNotEmpty() != true)
                    }
                }
                onResults(targetList)
            }
        } else {
            imHost?.run {
                val targetList = targetTypeIntArray.map { it ->
                    IMInfo(it, seq.toString()).apply {
                        jsbEnabled = (callback?.isNotEmpty() != true)
                    }
                }
                onResults(targetList)
            }
        }
    }

    fun onIMReceived(rpcMessage: NativeRpcMessage, params: JSONObject) {
        if (AppUtils.isDebuggable()) {
            WebLogger.debugLog("onIMReceived, params=$params")
        }

        // A missing type reads as 0 and is truncated to Int before being stored.
        val interceptType = params.optLong("type")
        rpcMessage.messageType = interceptType.toInt()
        val result = NativeRpcResult.factory.configSuccess(rpcMessage, params)
        host.callbackResponse(result)
    }
}
