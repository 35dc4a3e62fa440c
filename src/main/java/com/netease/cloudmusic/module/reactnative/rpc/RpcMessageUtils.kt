/*
 * Converts values between the React Native bridge and org.json or Java collections. On the way in,
 * mapToMessage flattens a ReadableMap with toHashMap and toArrayList into a HashMap/ArrayList
 * tree, then reads module, method, _meta and params from it into a NativeRpcMessage. On the way
 * out, resultToMap lays a NativeRpcResult out as a WritableNativeMap with the same four keys.
 * makeNativeObject is the shared normalizer that turns JSON values, arrays, lists, maps and
 * Bundles into writable bridge containers.
 */
package com.netease.cloudmusic.module.reactnative.rpc

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RpcMessageUtils {
    companion object {

        /**
         * Stores one value after makeNativeObject has normalized it. Int is checked before Number,
         * so integers stay integers, and by then Float, Long, Byte and Short have become Double. A
         * type with no matching put, such as Char, is stored as its toString text.
         */
        @JvmStatic
        private fun addEntry(nativeMap: WritableNativeMap, key: String?, value: Any?) {
            val nativeObject = makeNativeObject(value)
            if (nativeObject == null) {
                nativeMap.putNull(key)
            } else {
                when (nativeObject) {
                    is Boolean -> nativeMap.putBoolean(key, nativeObject)
                    is Int -> nativeMap.putInt(key, nativeObject)
                    is Number -> nativeMap.putDouble(key, nativeObject.toDouble())
                    is String -> nativeMap.putString(key, nativeObject)
                    is WritableNativeArray -> nativeMap.putArray(key, nativeObject)
                    is WritableNativeMap -> nativeMap.putMap(key, nativeObject)
                    else -> {
                        nativeMap.putString(key, nativeObject.toString())
                    }
                }
            }
        }

        /**
         * A number string counts as floating point when it has a decimal point or an exponent. It
         * also counts for "-0", whose long form 0 would drop the sign. For example, "1.5" and
         * "2E10" are decimal and "42" is not.
         */
        @JvmStatic
        private fun isDecimalNotation(str: String): Boolean {
            return str.indexOf('.') > -1 ||
                    str.indexOf('e') > -1 ||
                    str.indexOf('E') > -1 ||
                    "-0" == str
        }

        /**
         * Builds a bridge array from a list, normalizing each element with makeNativeObject. A
         * null list yields an empty array, and null elements push null.
         */
        @JvmStatic
        private fun makeNativeArray(objects: List<Any?>?): WritableNativeArray {
            val nativeArray = WritableNativeArray()
            if (objects != null) {
                for (obj in objects) {
                    val nativeObject = makeNativeObject(obj)
                    if (nativeObject == null) {
                        nativeArray.pushNull()
                    } else {
                        when {
                            nativeObject is Boolean -> nativeArray.pushBoolean(nativeObject)
                            nativeObject is Int -> nativeArray.pushInt(nativeObject)
                            // Only Double is pushed as a number here. Any other Number left
                            // unchanged by makeNativeObject, such as a BigDecimal, falls through
                            // to the string branch.
                            nativeObject is Double -> nativeArray.pushDouble(nativeObject)
                            nativeObject is String -> nativeArray.pushString(nativeObject)
                            nativeObject is WritableNativeArray -> nativeArray.pushArray(nativeObject)
                            nativeObject is WritableNativeMap -> nativeArray.pushMap(nativeObject)
                            else -> nativeArray.pushString(nativeObject.toString())
                        }
                    }
                }
            }
            return nativeArray
        }

        /**
         * Builds a bridge map with one addEntry per entry, and a null map yields an empty map.
         * Each key is cast to String at runtime.
         */
        @JvmStatic
        private fun makeNativeMap(objects: Map<String, Any?>?): WritableNativeMap {
            val nativeMap = WritableNativeMap()
            if (objects != null) {
                val iterator = objects.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next() as Map.Entry<*, *>
                    addEntry(nativeMap, entry.key as String, entry.value)
                }
            }
            return nativeMap
        }

        /**
         * Normalizes one value for the bridge. Null and the JSON null sentinel become null, and
         * Float, Long, Byte and Short widen to Double, so Long 5 becomes 5.0. Arrays, lists and
         * JSONArray recurse into WritableNativeArray; maps and JSONObject recurse into
         * WritableNativeMap. Int, Double, Boolean, String and already converted containers pass
         * through unchanged.
         */
        @JvmStatic
        private fun makeNativeObject(value: Any?): Any? {
            return when (value) {
                null -> null
                JSONObject.NULL -> null
                is Float -> value.toDouble()
                is Long -> value.toDouble()
                is Byte -> value.toDouble()
                is Short -> value.toDouble()
                is Array<*> -> makeNativeArray(value.asList())
                is List<*> -> makeNativeArray(value as List<Any?>?)
                is JSONArray -> makeNativeArray(jsonToList(value))
                is Map<*, *> -> makeNativeMap(value as Map<String, Any?>)
                is JSONObject -> makeNativeMap(jsonToMap(value))
                is Bundle -> Arguments.makeNativeMap(value)
                else -> value
            }
        }

        /**
         * Returns the value only when it is an ArrayList, which is the list type toArrayList
         * produces. A missing key, null or any other type gives defaultValue.
         */
        private fun mapGetList(
            hashMap: HashMap<String, Any?>,
            key: String,
            defaultValue: ArrayList<Any>? = null
        ): ArrayList<Any>? {
            val ret = hashMap.get(key) ?: return defaultValue
            return if (ret is ArrayList<*>) ret as ArrayList<Any> else defaultValue
        }

        /**
         * Any Number is truncated through toLong, so 3.9 gives 3. A missing, null or non-numeric
         * value gives defaultValue.
         */
        private fun mapGetLong(
            hashMap: HashMap<String, Any?>,
            key: String,
            defaultValue: Long = 0
        ): Long {
            val ret = hashMap.get(key) ?: return defaultValue
            return if (ret is Number) ret.toLong() else defaultValue
        }

        private fun mapGetMap(
            hashMap: HashMap<String, Any?>,
            key: String,
            defaultValue: HashMap<String, Any?>? = null
        ): HashMap<String, Any?>? {
            val ret = hashMap.get(key) ?: return defaultValue
            return if (ret is HashMap<*, *>) ret as HashMap<String, Any?> else defaultValue
        }

        /**
         * Any non-null value is stringified, so a field that parseNumber turned into Int 12 reads
         * as "12". Only a missing or null key gives defaultValue.
         */
        private fun mapGetString(
            hashMap: HashMap<String, Any?>,
            key: String,
            defaultValue: String = ""
        ): String {
            val ret = hashMap.get(key) ?: return defaultValue
            return ret.toString()
        }

        /**
         * Copies a JSONArray into a list in index order, normalizing each element. Nested JSON
         * becomes bridge containers and JSON nulls become null.
         */
        @JvmStatic
        fun jsonToList(jsonArray: JSONArray): List<Any?> {
            val ret = ArrayList<Any?>()
            for (i in 0 until jsonArray.length()) {
                val obj = makeNativeObject(jsonArray.get(i))
                ret.add(obj)
            }
            return ret
        }

        @JvmStatic
        fun jsonToMap(jsonObject: JSONObject): Map<String, Any?> {
            val ret = HashMap<String, Any?>()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val obj = jsonObject.get(key)
                ret[key] = makeNativeObject(obj)
            }
            return ret
        }

        /**
         * Fills a new NativeRpcMessage from the flattened map. A missing module or method becomes
         * an empty string. If _meta or params is absent or not a map, the matching message field
         * is left as NativeRpcMessage created it.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun mapToMessage(msg: ReadableMap): NativeRpcMessage {
            val message = NativeRpcMessage()
            val hashMap = toHashMap(msg)
            message.module = mapGetString(hashMap, "module")
            message.method = mapGetString(hashMap, "method")
            val metaMap = mapGetMap(hashMap, "_meta")
            if (metaMap != null) {
                message.meta.event = mapGetString(metaMap, "event")
                message.meta.seq = mapGetLong(metaMap, "seq")
                message.meta.objectId = mapGetString(metaMap, "objectId")

                // traps is wrapped in a JSONArray only when it is a list; otherwise meta.traps is
                // set to null.
                val traps = mapGetList(metaMap, "traps")
                message.meta.traps = if (traps != null) JSONArray(traps) else null
            }
            val paramsMap = mapGetMap(hashMap, "params")
            if (paramsMap != null) {
                message.params = JSONObject(paramsMap)
            }
            return message
        }

        /**
         * Lays a NativeRpcResult out under module, method, _meta and params. seq is sent as a
         * double, so 42 goes out as 42.0, and values above 2^53 lose precision.
         */
        @JvmStatic
        fun resultToMap(result: NativeRpcResult): WritableNativeMap {
            val meta = WritableNativeMap()
            meta.putDouble("seq", result.seq.toDouble())
            meta.putString("objectId", result.objectId)
            meta.putBoolean("keepLive", result.keepLive)
            meta.putString("event", result.event)

            val params = WritableNativeMap()
            params.putInt("code", result.code)
            params.putString("message", result.message)
            // jsonToMap already turns nested JSON into bridge containers, and makeNativeMap then
            // wraps the top level as a WritableNativeMap.
            params.putMap("data", makeNativeMap(jsonToMap(result.data)))

            val map = WritableNativeMap()
            map.putString("module", result.module)
            map.putString("method", result.method)
            map.putMap("_meta", meta)
            map.putMap("params", params)
            return map
        }

        /**
         * Recovers integer types for numbers the bridge delivers only as Double. numberToString
         * writes whole values without a fraction, so 5.0 gives "5" and returns Int 5, 3000000000.0
         * returns Long, and 1.5 stays Double. Any parse failure returns the original Double.
         */
        @JvmStatic
        private fun parseNumber(value: Double): Number {
            val string: String = JSONObject.numberToString(value)
            if (string[0] in '0'..'9' || string[0] == '-') {
                try {
                    if (isDecimalNotation(string)) {
                        val d = string.toDouble()
                        if (!java.lang.Double.isInfinite(d) && !java.lang.Double.isNaN(d)) {
                            return d
                        }
                    } else {
                        val longValue = string.toLong()
                        if (string == longValue.toString()) {
                            return if (longValue == longValue.toInt().toLong()) {
                                longValue.toInt()
                            } else {
                                longValue
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
            return value
        }

        /**
         * Converts a ReadableArray recursively in index order. Unlike toHashMap, it keeps numbers
         * as Double without parseNumber, so [1] yields 1.0. An unsupported type throws
         * IllegalArgumentException naming the index.
         */
        @JvmStatic
        private fun toArrayList(readableArray: ReadableArray): ArrayList<Any?> {
            val arrayList: ArrayList<Any?> = ArrayList()
            val size = readableArray.size()
            for (i in 0 until size) {
                when (readableArray.getType(i)) {
                    ReadableType.Null -> arrayList.add(null)
                    ReadableType.Boolean -> arrayList.add(readableArray.getBoolean(i))
                    ReadableType.Number -> arrayList.add(readableArray.getDouble(i))
                    ReadableType.String -> arrayList.add(readableArray.getString(i))
                    ReadableType.Map -> arrayList.add(toHashMap(readableArray.getMap(i)!!))
                    ReadableType.Array -> arrayList.add(toArrayList(readableArray.getArray(i)!!))
                    else -> throw IllegalArgumentException("Could not convert object at index: $i.")
                }
            }
            return arrayList
        }

        /**
         * Converts a ReadableMap recursively into a HashMap whose nested values are HashMap,
         * ArrayList, Boolean, String or null. Numbers go through parseNumber, so {"seq": 3} stores
         * Int 3. Any other type throws IllegalArgumentException naming the key, and mapToMessage
         * does not catch it.
         */
        @JvmStatic
        private fun toHashMap(readableMap: ReadableMap): HashMap<String, Any?> {
            val hashMap: HashMap<String, Any?> = HashMap()
            val iterator = readableMap.entryIterator
            while (iterator.hasNext()) {
                val key = iterator.next().key
                when (readableMap.getType(key)) {
                    ReadableType.Null -> hashMap[key] = null
                    ReadableType.Boolean -> hashMap[key] =
                        readableMap.getBoolean(key)
                    ReadableType.Number -> hashMap[key] =
                        parseNumber(readableMap.getDouble(key))
                    ReadableType.String -> hashMap[key] = readableMap.getString(key)
                    ReadableType.Map -> hashMap[key] = toHashMap(readableMap.getMap(key)!!)
                    ReadableType.Array -> hashMap[key] =
                        toArrayList(readableMap.getArray(key)!!)
                    else -> throw IllegalArgumentException("Could not convert object with key: $key.")
                }
            }
            return hashMap
        }
    }
}
