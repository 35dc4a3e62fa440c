/*
 * Static helpers for building and flattening org.json objects and for request header values. json
 * turns alternating key/value arguments into a JSONObject, and jsonStr serializes that result.
 * stringToJson parses text and falls back to an empty object, and the jsonTo*Map functions copy a
 * JSONObject's top-level entries into maps. They share no mutable state, so calls can come in any
 * order.
 */
package app.jsbridge.result

import org.json.JSONException
import org.json.JSONObject

class JsonUtils {
    companion object JsonHelper {

        val ROUTER_NAME: String = "ROUTER_NAME"

        //请求Api对应header，分流key
        val HEADER_ROUTER_KEY: String = "X-MUSIC-LOC-SITE"

        //请求Api对应header，分流value前缀
        val HEADER_PRE_ROUTER_VALUE: String = "300_"

        //rpc请求header对应的配置key
        val RPC_REQUEST_HEADER_CONFIG_KEY: String = "network#addHeaderSampleRate"

        /**
         * 去掉路径开头的 “/”
         */
        @JvmStatic
        fun convertPath(path: String): String {
            // Strips one leading slash only: "/a/b" gives "a/b", "//a" gives "/a", and a path
            // without a leading slash comes back unchanged.
            return if (path.startsWith("/")) {
                path.substring(1)
            } else {
                path
            }
        }


        /**
         * 将kv这样的键值对数组转换成jsonobject object
         */
        @JvmStatic
        fun json(vararg kvs: Any?): JSONObject = JSONObject().apply {
            var i = 0
            try {
                // Reads arguments two at a time, with each even position cast to String as the key
                // and the next one as its value; "a", 1, "b", true gives {"a":1,"b":true}.
                while (i < kvs.size) {
                    put(kvs[i] as String, kvs[i + 1])
                    i += 2
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * 将kv这样的键值对数组转换成json字符串
         */
        @JvmStatic
        fun jsonStr(vararg kvs: Any?) = json(*kvs).toString()

        /**
         * Values go through toString, so nested objects or arrays become their JSON text; a null
         * input gives an empty map.
         */
        @JvmStatic
        fun jsonToHashMap(jsonObject: JSONObject?): HashMap<String, String> {
            val map = HashMap<String, String>()
            jsonObject?.keys()?.forEach {
                map[it] = jsonObject.get(it).toString()
            }
            return map
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun jsonToMap(jsonObject: JSONObject?): Map<String, String> {
            val map = HashMap<String, String>()
            jsonObject?.keys()?.forEach {
                map[it] = jsonObject.get(it).toString()
            }
            return map
        }

        @JvmStatic
        fun jsonToObjectMap(jsonObject: JSONObject?): Map<String, Any> {
            val map = HashMap<String, Any>()
            jsonObject?.keys()?.forEach {
                map[it] = jsonObject.get(it)
            }
            return map
        }

        fun addRouterNameHeader(headers: MutableMap<String, String>, routerName: String) {
            headers[HEADER_ROUTER_KEY] = HEADER_PRE_ROUTER_VALUE + routerName
        }

        fun addRouterNameHeader(headers: HashMap<String, String>, routerName: String) {
            headers[HEADER_ROUTER_KEY] = HEADER_PRE_ROUTER_VALUE + routerName
        }

        /**
         * string 转换 json
         */
        @JvmStatic
        fun stringToJson(data: String?): JSONObject {
            // Null input and text that org.json cannot parse both end in the catch and yield an
            // empty object instead of an exception.
            return try {
                JSONObject(data ?: "")
            } catch (e: JSONException) {
                e.printStackTrace()
                JSONObject()
            }
        }
    }
}
