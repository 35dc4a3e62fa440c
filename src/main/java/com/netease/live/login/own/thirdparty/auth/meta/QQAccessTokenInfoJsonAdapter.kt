/*
 * Converts QQAccessTokenInfo to and from a JSON object through Moshi. Reading matches each key
 * against a fixed name table and decodes its value with the string or integer adapter. Unknown
 * keys are skipped, so extra fields in a reply are tolerated. Writing emits the same eight keys in
 * the same order. The delegate adapters are fetched from the Moshi instance once, at construction.
 */
package com.netease.live.login.own.thirdparty.auth.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class QQAccessTokenInfoJsonAdapter(moshi: Moshi) : JsonAdapter<QQAccessTokenInfo>() {

    /**
     * Order matters: selectName returns the position in this list, and the branches 0 to 7 in
     * fromJson rely on it; for example, "openid" gives 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token",
            "expires_in",
            "msg",
            "openid",
            "pay_token",
            "pf",
            "pfkey",
            "ret")

    /**
     * One string adapter serves all seven string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "access_token")

    /**
     * The boxed Integer type keeps ret nullable instead of the primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "ret")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("QQAccessTokenInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): QQAccessTokenInfo {
        reader.beginObject()
        var access_token: String? = null
        var expires_in: String? = null
        var msg: String? = null
        var openid: String? = null
        var pay_token: String? = null
        var pf: String? = null
        var pfkey: String? = null
        var ret: Int? = null
        // Keys may arrive in any order. A key seen twice keeps its last value, and a missing key
        // leaves its field null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> access_token = nullableStringAdapter.fromJson(reader)
                1 -> expires_in = nullableStringAdapter.fromJson(reader)
                2 -> msg = nullableStringAdapter.fromJson(reader)
                3 -> openid = nullableStringAdapter.fromJson(reader)
                4 -> pay_token = nullableStringAdapter.fromJson(reader)
                5 -> pf = nullableStringAdapter.fromJson(reader)
                6 -> pfkey = nullableStringAdapter.fromJson(reader)
                7 -> ret = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and the value must be consumed, or the reader would be left
                    // partway through a pair.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Construction cannot fail on missing keys, since every constructor parameter accepts
        // null.
        return QQAccessTokenInfo(access_token, expires_in, msg, openid, pay_token,
                pf,
                pfkey,
                ret)
    }

    override fun toJson(writer: JsonWriter, value_: QQAccessTokenInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        nullableStringAdapter.toJson(writer, value_.access_token)
        writer.name("expires_in")
        nullableStringAdapter.toJson(writer, value_.expires_in)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("openid")
        nullableStringAdapter.toJson(writer, value_.openid)
        writer.name("pay_token")
        nullableStringAdapter.toJson(writer, value_.pay_token)
        writer.name("pf")
        nullableStringAdapter.toJson(writer, value_.pf)
        writer.name("pfkey")
        nullableStringAdapter.toJson(writer, value_.pfkey)
        writer.name("ret")
        nullableIntAdapter.toJson(writer, value_.ret)
        writer.endObject()
    }

}
