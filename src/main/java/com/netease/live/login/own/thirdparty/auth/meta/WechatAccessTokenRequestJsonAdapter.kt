/*
 * Reads and writes WechatAccessTokenRequest as JSON with Moshi. fromJson collects the three keys
 * in any order and skips unknown ones. It then calls the constructor directly, because no
 * parameter has a default. appid and secret may be missing or null, but code must be present and
 * non-null, and each of those two failures has its own error.
 */
package com.netease.live.login.own.thirdparty.auth.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class WechatAccessTokenRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WechatAccessTokenRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("appid", "secret", "code")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "appid")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "code")

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("WechatAccessTokenRequest").append(')')
        }

    override fun fromJson(reader: JsonReader): WechatAccessTokenRequest {
        var appid: String? = null
        var secret: String? = null
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A missing or null appid or secret stays null, since there is no default to fall
                // back on.
                0 -> appid = nullableStringAdapter.fromJson(reader)
                1 -> secret = nullableStringAdapter.fromJson(reader)
                2 -> {
                    code = stringAdapter.fromJson(reader)
                    // An explicit JSON null for code fails here at once with unexpectedNull. A
                    // missing code key fails only after the whole object has been read, with
                    // missingProperty.
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }
            }
        }
        reader.endObject()
        // By this point code can still be null only if its key never appeared.
        return WechatAccessTokenRequest(
            appid = appid,
            secret = secret,
            code = code ?: throw Util.missingProperty("code", "code", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WechatAccessTokenRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appid")
        nullableStringAdapter.toJson(writer, value_.appid)
        writer.name("secret")
        nullableStringAdapter.toJson(writer, value_.secret)
        writer.name("code")
        // code is non-null by type, so it uses the strict adapter, while appid and secret go
        // through the nullable one.
        stringAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
