/*
 * Carries one JS bridge call or event between web and native code: module and method names, JSON
 * params, and a Meta block holding sequence number, object id, event name and traps. Messages are
 * built from a bridge request, parsed from a raw JSON string, or created as outgoing "_event"
 * messages. The read-only properties just forward to meta.
 */
package app.jsbridge.result

import com.netease.cloudmusic.core.jsbridge.JsBridgeRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import kotlin.jvm.JvmStatic
import kotlin.jvm.Transient

class NativeRpcMessage : Serializable {
    /**
     * Transient so Java serialization skips it, since JSONObject does not implement Serializable.
     */
    @Transient
    var params: JSONObject = JSONObject()

    var module: String = ""
    var method: String = ""
    var messageType = 0
    val meta: Meta = Meta()

    // 是否生效
    var enabled = true

    val seq: Long
        get() = meta.seq

    val objectId: String
        get() = meta.objectId

    val event: String
        get() = meta.event

    val traps: JSONArray?
        get() = meta.traps

    val isLoaded: Boolean
        get() = meta.loaded
    /**
     * Joins the names with a dot: module "player" and method "play" give "player.play", and two
     * empty names give ".".
     */
    val fullName: String
        get() = "$module.$method"

    class Meta: Serializable{
        companion object {
            private const val serialVersionUID: Long = -90000011
        }
        var seq:Long =0

        @Transient
        var loaded: Boolean = false

        @Transient
        var traps: JSONArray? = null

        var objectId: String = ""

        var event: String =""

        override fun toString(): String {
            return "Meta(seq=$seq, objectId='$objectId', event='$event', dataInfoArray=$traps)"
        }
    }

    override fun toString(): String {
        return "NativeRpcMessage(params=$params, module='$module', method='$method', meta=$meta)"
    }


    companion object {
        private const val serialVersionUID: Long = -90032231
        @JvmStatic
        fun convertMessage(msg: JsBridgeRequest?): NativeRpcMessage {
            val result = NativeRpcMessage()
            // A null request yields the defaults: empty names, seq 0 and empty params. Missing
            // pair parts or ids also become empty strings, never null.
            msg?.let {
                result.module = msg.method.first ?: ""
                result.method = msg.method.second ?: ""
                result.meta.seq = msg.seq
                result.meta.objectId = msg.objectId ?: ""
                result.meta.event = msg.event ?: ""
                result.meta.traps = msg.traps
                result.params = msg.params ?: JSONObject()
            }
            return result
        }
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(msg: String):NativeRpcMessage {
            val result = NativeRpcMessage()
            // Throws JSONException if msg is not a JSON object. A missing module or method becomes
            // an empty string through optString.
            val jsonObject = JSONObject(msg)
            result.module = jsonObject.optString("module")
            result.method = jsonObject.optString("method")
            // isNull is true both for an absent key and for an explicit JSON null, so _meta is
            // optional. If it is present but not an object, getJSONObject throws.
            if (!jsonObject.isNull("_meta")){
                val metaObject = jsonObject.getJSONObject("_meta")
                result.meta.event = metaObject.optString("event")
                result.meta.seq = metaObject.optLong("seq")
                result.meta.objectId = metaObject.optString("objectId")
                result.meta.traps = metaObject.optJSONArray("traps")
            }
            if (!jsonObject.isNull("params")){
                val paramsObject = jsonObject.getJSONObject("params");
                result.params = paramsObject
            }
            return result
        }
        @JvmStatic
        fun configEvent(module: String, event: String, jsonParams: String?): NativeRpcMessage {
            // Delegates with an empty objectId.
            return configEventWithObjectId(module, "", event, jsonParams)
        }
        @JvmStatic
        fun configEventWithObjectId(module: String, objectId: String, event: String, jsonParams: String?): NativeRpcMessage {
            val result = NativeRpcMessage()
            result.module = module
            // Outgoing events share the fixed method name "_event", and the event name travels in
            // meta.
            result.method = "_event"
            result.meta.event = event
            result.meta.objectId = objectId
            // Null or blank params keep the empty default. Malformed JSON is printed and also
            // leaves params empty instead of failing.
            if (!jsonParams.isNullOrBlank()) {
                try {
                    result.params = JSONObject(jsonParams)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return result
        }
    }
}
