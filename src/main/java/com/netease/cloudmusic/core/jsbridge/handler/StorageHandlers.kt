/*
 * Gives H5 and RN pages a string key-value store backed by shared preferences, through the set,
 * get and delete methods. Every handler picks its preferences file through getFileName, so by
 * default each signed-in user gets a separate file. All values are stored as strings, and each
 * handler replies success or a config error of 500 through the bridge.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import android.text.TextUtils
import app.ServiceFacade
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.util4.SharedPreferenceProvider
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import org.json.JSONException
import org.json.JSONObject

class StorageHandlers : LegacyModuleHandler {
    companion object {
        /**
         * Starts from "h5kvCache" and appends the user id when isUser is true, which is the
         * default. For example, user id "123" gives "h5kvCache123", while isUser false, an empty
         * id or the id "0" gives plain "h5kvCache".
         */
        fun getFileName(rpcMessage: NativeRpcMessage): String {
            var fileName = "h5kvCache"
            val isUser = rpcMessage.params.optBoolean("isUser", true)
            if (isUser) {
                val userId = ServiceFacade.getService(ISession::class.java).getStrUserId()
                if (!userId.isNullOrEmpty() && "0" != userId) {
                    fileName += userId
                }
            }
            return fileName
        }
    }

    constructor(dispatcher: WebViewJSBridge) : super(dispatcher)

    override fun supports(webType: WebType): Boolean {
        return (webType === WebType.H5) || (webType === WebType.RN)
    }

    override fun registerHandlers() {
        handlerClasses.put("delete", DeleteHandler::class.java)
        handlerClasses.put("set", SetHandler::class.java)
        handlerClasses.put("get", GetHandler::class.java)
    }

    private class DeleteHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return (webType === WebType.H5) || (webType === WebType.RN)
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                // getJSONArray throws when keys is missing or not an array; the catch below turns
                // that into a 500 reply.
                val keys = rpcMessage.params.getJSONArray("keys")
                val editor =
                    SharedPreferenceProvider.getPreferencesWithMode(getFileName(rpcMessage), true)
                        .edit()
                val count = keys.length()
                for (i in 0 until count) {
                    // optString yields "" for elements it cannot read, and empty keys are skipped;
                    // other values such as numbers are removed by their string form.
                    val key = keys.optString(i)
                    if (!TextUtils.isEmpty(key)) {
                        editor.remove(key)
                    }
                }
                // apply updates memory at once and writes to disk in the background, so the
                // success reply may come before the write is on disk.
                editor.apply()
                bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
            } catch (e: JSONException) {
                e.printStackTrace()
                bridge.callbackResponse(NativeRpcResult
                    .configError(rpcMessage, 500))
            }
        }
    }

    private class GetHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return (webType === WebType.H5) || (webType === WebType.RN)
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            val key = rpcMessage.params.optString("key")
            if (!TextUtils.isEmpty(key)) {
                // A missing stored key yields "", so callers cannot tell an absent entry from a
                // stored empty string.
                val result = SharedPreferenceProvider.getPreferencesWithMode(getFileName(rpcMessage),
                    true).getString(key, "") ?: ""
                bridge.callbackResponse(NativeRpcResult
                    .configSuccessWithData(rpcMessage, "value", result))
            } else {
                // An absent or empty "key" param is rejected with 500.
                bridge.callbackResponse(NativeRpcResult
                    .configError(rpcMessage, 500))
            }
        }
    }

    private class SetHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return (webType === WebType.H5) || (webType === WebType.RN)
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // A missing or non-object values param becomes an empty object, so the call succeeds
            // without writing anything.
            var values = rpcMessage.params.optJSONObject("values")
            if (values == null) {
                values = JSONObject()
            }

            val editor = SharedPreferenceProvider.getPreferencesWithMode(getFileName(rpcMessage),
                true).edit()
            val keys = values.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // opt returns null only for absent keys; JSON null is kept and stored as the text
                // "null". Numbers and nested objects are stored as their JSON text, for example 5
                // as "5".
                val value = values.opt(key) ?: continue
                editor.putString(key, value.toString())
            }
            editor.apply()
            bridge.callbackResponse(NativeRpcResult.configSuccess(rpcMessage))
        }
    }
}
