/*
 * Builds the reply for an RPC message and serializes it to JSON. A result keeps three parts:
 * params with code, message and data; meta with seq, objectId, event and keepLive taken from the
 * message; and legacyParams holding pre-serialized result or error strings. Every public factory
 * except compatConfigCallback funnels into the private configCallback. That method fills defaults,
 * writes code into data and, only when the message's enabled flag is true, also fills
 * legacyParams. toJson nests meta under "_meta" and params under "params" beside module and
 * method, and legacyParams is not part of that output.
 */
package app.jsbridge.result

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * rpc result类型
 */
class NativeRpcResult() {

    /**
     * module and method can only be set inside this class; they stay empty unless the constructor
     * that takes a message copies them.
     */
    val params: Params2 = Params2()
    var module: String = ""
        private set
    var method: String = ""
        private set
    val meta: Meta = Meta()
    val legacyParams : LegacyParams = LegacyParams()

    val code
        get() = params.code

    val data
        get() = params.data

    val event
        get() = meta.event

    val message
        get() = params.message

    val objectId
        get() = meta.objectId

    val seq
        get() = meta.seq

    val keepLive
        get() = meta.keepLive

    class Params2 {
        var code: Int = 200
        var message: String = ""
        var data: JSONObject = JSONObject()

        /**
         * 将参数转换为对应的json字符串, 非200时补充message
         */
        @Throws(JSONException::class)
        fun toJsonString() = JSONObject(data.toString()).apply {
            if (code != 200 && !has("message")) {
                put("message", message)
            }
        }.toString()

        override fun toString(): String {
            return "Params(code=$code, message='$message', data='$data')"
        }
    }

    class Meta {
        var seq: Long = 0
        var keepLive: Boolean = true
        /**
         * The default is a string of two double-quote characters, not an empty string;
         * compatConfigCallback uses the same value when objectId is null.
         */
        var objectId: String = "\"\""
        var event: String = ""

        override fun toString(): String {
            return "Meta(seq=$seq, objectId='$objectId', event='$event', keepLive=$keepLive)"
        }
    }

    /**
     * 老版格式的参数
     */
    @Deprecated(message = "老版本数据格式的参数")
    class LegacyParams {
        /**
         * configCallback fills these only for enabled messages, while compatConfigCallback always
         * sets them; toJson does not include these fields.
         */
        var keepLive: Boolean = false
        var error: String? = null
        var result: String? = null
    }

    /**
     * Copies seq, objectId, event, module and method from the message; params and keepLive keep
     * their defaults until a factory sets them.
     */
    constructor(msg: NativeRpcMessage) : this() {
        meta.seq = msg.seq
        meta.objectId = msg.objectId
        meta.event = msg.event
        module = msg.module
        method = msg.method
    }


    /**
     * Rebuilds all three JSON objects from the current fields on each call, and data is nested as
     * an object rather than as text.
     */
    fun toJson(): JSONObject {
        val jsonMeta = JsonUtils.json(
            "seq", seq,
            "objectId", objectId,
            "keepLive", keepLive,
            "event", event
        )
        val jsonParams = JsonUtils.json(
            "code", code,
            "message", message,
            "data", data
        )
        return JsonUtils.json(
            "module", module,
            "method", method,
            "_meta", jsonMeta,
            "params", jsonParams
        )
    }

    override fun toString(): String {
        return "NativeRpcResult(params=$params, module='$module', method='$method', meta=$meta)"
    }

    companion object Factory {

        /**
         * The factory itself, for callers that write NativeRpcResult.factory.configXxx(...).
         */
        @JvmField
        val factory: Factory = this

        @JvmStatic
        private fun getErrorMessage(errorCode : Int): String {
            // Maps a status code to a fixed label used when no message is given; 404 gives
            // "CODE_NOT_FOUND" and any unlisted code, such as 418, gives an empty string.
            return when (errorCode) {
                200 -> "CODE_OK"
                400 -> "CODE_BAD_REQUEST"
                401 -> "CODE_UNAUTHORIZED"
                402 -> "CODE_UNAUTHORIZED_LEGACY"
                403 -> "CODE_FORBIDDEN"
                404 -> "CODE_NOT_FOUND"
                406 -> "CODE_NOT_ACCEPTABLE"
                500 -> "CODE_ERROR"
                else -> ""
            }
        }

        @JvmStatic
        private fun configCallback(
            rpcMsg: NativeRpcMessage?,
            code: Int,
            message: String?,
            data: JSONObject,
            keepLive: Boolean
        ): NativeRpcResult {
            // A null message is replaced by a fresh NativeRpcMessage for the copied fields, but
            // legacyParams are still skipped because the enabled check below reads the original
            // rpcMsg.
            return NativeRpcResult(rpcMsg ?: NativeRpcMessage()).apply {
                meta.keepLive = keepLive
                params.code = code
                // A null or empty message falls back to the code's label, so configError(msg, 403)
                // yields "CODE_FORBIDDEN".
                params.message = if (message.isNullOrEmpty()) {
                    getErrorMessage(code)
                } else {
                    message
                }
                // data is the caller's object, not a copy, so the code key added next also appears
                // in the JSONObject the caller passed in.
                params.data = data

                // isNull is true for a missing key or a JSON null, so a non-null "code" already in
                // data is kept even when it differs from params.code.
                if (params.data.isNull("code")) {
                    params.data.put("code", params.code)
                }

                // Runs after code is written into data, so the legacy strings carry it. Code 200
                // fills result, any other code fills error, and the other field stays null.
                if (rpcMsg?.enabled == true) {
                    legacyParams.keepLive = keepLive
                    if (code == 200) {
                        legacyParams.result = params.toJsonString()
                    } else {
                        legacyParams.error = params.toJsonString()
                    }
                }
            }
        }

        @Deprecated(message= "兼容老版h5的回调, 禁止业务方使用。 使用configError configSuccess configCallback代替")
        @JvmStatic
        fun compatConfigCallback(
            seq: Long, error: String?, resultStr: String?,
            keepLive: Boolean,
            objectId: String?
        ): NativeRpcResult {
            // Works from the legacy strings instead of a message, so module and method stay empty
            // and event keeps its default.
            return NativeRpcResult().apply {
                legacyParams.error = error
                legacyParams.result = resultStr
                legacyParams.keepLive = keepLive
                meta.seq = seq
                meta.objectId = objectId ?: "\"\""
                meta.keepLive = keepLive
                // A null or empty error means success. Otherwise code is read from the error JSON,
                // and a missing key or unparseable text gives 500: {"code":403} gives 403, and
                // "oops" gives 500.
                params.code = if (TextUtils.isEmpty(legacyParams.error)) {
                    200
                } else {
                    try {
                        JSONObject(legacyParams.error ?: "").getInt("code")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        500
                    }
                }
                // data is parsed from error for non-200 codes and from result otherwise; if
                // parsing fails, including when result is null, data stays the empty default
                // object.
                try {
                    params.data = if (params.code != 200) {
                        JSONObject(legacyParams.error ?: "")
                    } else {
                        JSONObject(legacyParams.result ?: "")
                    }
                } catch (e: JSONException) {
                    // 无法解析时保留默认的data
                }
                // The message always comes from the code table, never from the error text.
                params.message = getErrorMessage(params.code)
            }
        }

        /**
         * 构造一个返回对象
         * @param code
         * @param data
         */
        @JvmStatic
        fun configCallback(rpcMsg: NativeRpcMessage?, code: Int, data: JSONObject) : NativeRpcResult {
            // Passes an empty message, so the code's label fills it, and sets keepLive to true.
            return configCallback(rpcMsg, code, "", data, true)
        }

        /**
         * 构造一个返回对象, params为json字符串
         * @param code
         * @param params
         */
        @JvmStatic
        fun configCallback(rpcMsg: NativeRpcMessage?, code: Int, params: String?) : NativeRpcResult {
            // Text that cannot be parsed, and null, both become empty data instead of failing.
            return configCallback(rpcMsg, code, JsonUtils.stringToJson(params))
        }

        /**
         * 构造一个调用失败的返回对象
         * @param code
         * @param message
         */
        @JvmStatic
        fun configError(rpcMsg: NativeRpcMessage?, code: Int, message:String) : NativeRpcResult {
            return configError(rpcMsg, code, message, JSONObject(), true)
        }

        @JvmStatic
        fun configError(rpcMsg: NativeRpcMessage?, code: Int) : NativeRpcResult {
            return configError(rpcMsg, code, "")
        }

        /**
         * 构造一个调用失败的返回对象, data参数为可变参数, 会按照key, value这样的格式转换为json
         * @param code
         * @param data
         */
        @JvmStatic
        fun configErrorWithData(rpcMsg: NativeRpcMessage?, code: Int, vararg data: Any): NativeRpcResult {
            return configErrorWithData(rpcMsg, code, "", *data)
        }

        /**
         * 构造一个调用失败的返回对象, data参数为可变参数, 会按照key, value这样的格式转换为json
         * @param code
         * @param message
         * @param data
         */
        @JvmStatic
        fun configErrorWithData(rpcMsg: NativeRpcMessage?, code: Int, message: String, vararg data: Any): NativeRpcResult {
            // data alternates keys and values as in JsonUtils.json, and each key argument must be
            // a String for the cast there.
            return configError(rpcMsg, code, message, JsonUtils.json(*data), true)
        }

        /**
         * 构造一个调用失败的返回对象
         * @param code
         * @param data
         */
        @JvmStatic
        fun configErrorWithString(rpcMsg: NativeRpcMessage?, code: Int, data: String?): NativeRpcResult {
            return configError(rpcMsg, code, "", JsonUtils.stringToJson(data), true)
        }

        /**
         * 构造一个调用成功的返回对象
         */
        @JvmStatic
        fun configSuccess(rpcMsg: NativeRpcMessage?): NativeRpcResult {
            return configSuccess(rpcMsg, JSONObject(), true)
        }

        /**
         * 构造一个调用成功的返回对象
         * @param data
         */
        @JvmStatic
        fun configSuccess(rpcMsg: NativeRpcMessage?, data: JSONObject?): NativeRpcResult {
            return configSuccess(rpcMsg, data ?: JSONObject(), true)
        }

        /**
         * 构造一个成功的返回对象, data参数为可变参数, 会按照key, value这样的格式转换为json
         * @param data
         */
        @JvmStatic
        fun configSuccessWithData(rpcMsg: NativeRpcMessage?, vararg data: Any): NativeRpcResult {
            return configSuccess(rpcMsg, JsonUtils.json(*data), true)
        }

        /**
         * 构造一个成功的返回对象, data参数为json字符串
         * @param data
         */
        @JvmStatic
        fun configSuccessWithString(rpcMsg: NativeRpcMessage?, data: String?): NativeRpcResult {
            return configSuccess(rpcMsg ?: NativeRpcMessage(), JsonUtils.stringToJson(data))
        }
        /**==================================兼容老版h5的协议================================### */

        //region 兼容老版h5回调
        @JvmStatic
        private fun configError(
            rpcMsg: NativeRpcMessage?,
            code: Int,
            message:String,
            data: JSONObject,
            keepLive: Boolean,
        ): NativeRpcResult {
            // Private overloads with an explicit keepLive; the public error and success factories
            // pass true and the AndFire variants pass false.
            return configCallback(rpcMsg, code, message, data, keepLive)
        }

        @JvmStatic
        private fun configSuccess(
            rpcMsg: NativeRpcMessage?,
            data: JSONObject,
            keepLive: Boolean,
        ): NativeRpcResult {
            return configCallback(rpcMsg, 200, "", data, keepLive)
        }

        /**
         * 兼容老版h5回调, 对应老版callback.*AndFire(), 新版协议使用新的事件机制
        */
        @Deprecated(message = "兼容老版h5回调, 对应老版callback.*AndFire(), 新版协议使用新的事件机制")
        @JvmStatic
        fun configSuccessAndFire(rpcMsg: NativeRpcMessage?, data: JSONObject): NativeRpcResult {
            // Differs from configSuccess only in keepLive being false on meta and, for enabled
            // messages, on legacyParams.
            return configSuccess(rpcMsg, data, false)
        }

        @Deprecated(message = "兼容老版h5回调, 对应老版callback.*AndFire(), 新版协议使用新的事件机制")
        @JvmStatic
        fun configSuccessAndFire(rpcMsg: NativeRpcMessage?): NativeRpcResult {
            return configSuccess(rpcMsg, JSONObject(), false)
        }

        @Deprecated(message = "兼容老版h5回调, 对应老版callback.*AndFire(), 新版协议使用新的事件机制")
        @JvmStatic
        fun configSuccessWithDataAndFire(rpcMsg: NativeRpcMessage?, vararg data: Any): NativeRpcResult {
            return configSuccess(rpcMsg, JsonUtils.json(*data), false)
        }

        @Deprecated(message = "兼容老版h5回调, 对应老版callback.*AndFire(), 新版协议使用新的事件机制")
        @JvmStatic
        fun configErrorAndFire(rpcMsg: NativeRpcMessage?, code: Int) : NativeRpcResult {
            return configError(rpcMsg, code, "", JSONObject(), false)
        }

        @Deprecated(message = "兼容老版h5回调, 对应老版callback.*AndFire(), 新版协议使用新的事件机制")
        @JvmStatic
        fun configErrorWithDataAndFire(rpcMsg: NativeRpcMessage?, code: Int, vararg data: Any) : NativeRpcResult {
            return configError(rpcMsg, code, "", JsonUtils.json(*data), false)
        }

        //endregion
    }

}
