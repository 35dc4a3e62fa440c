/*
 * Converts SimpleLoginBindInfoResponse to and from a JSON object whose only recognised key is
 * accounts. The list is read through a parameterized List adapter that decodes each element as
 * SimpleLoginBindInfo, and any other key is skipped.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SimpleLoginBindInfoResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<SimpleLoginBindInfoResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("accounts")

    private val listOfSimpleLoginBindInfoAdapter:
            JsonAdapter<List<SimpleLoginBindInfo>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    SimpleLoginBindInfo::class.java), emptySet(), "accounts")

    override fun fromJson(reader: JsonReader): SimpleLoginBindInfoResponse {
        var accounts: List<SimpleLoginBindInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null list throws at once, and a repeated accounts key overwrites the
                // earlier value.
                0 -> accounts = listOfSimpleLoginBindInfoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accounts", "accounts", reader)
            }
        }
        reader.endObject()
        // accounts has no default, so an object without that key fails with a missing-property
        // error instead of yielding an empty list.
        return SimpleLoginBindInfoResponse(
                accounts = accounts ?: throw Util.missingProperty("accounts", "accounts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SimpleLoginBindInfoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accounts")
        listOfSimpleLoginBindInfoAdapter.toJson(writer, value_.accounts)
        writer.endObject()
    }

    /**
     * 49 is the length of GeneratedJsonAdapter(SimpleLoginBindInfoResponse), so the builder never
     * grows.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("SimpleLoginBindInfoResponse").append(')')
    }
}
