/*
 * Reads and writes QuickLoginUrsToken as a JSON object with the single key ursToken, using a
 * nullable string adapter. Unknown keys are skipped. A missing ursToken and a JSON null ursToken
 * both produce a null token.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class QuickLoginUrsTokenJsonAdapter(moshi: Moshi) : JsonAdapter<QuickLoginUrsToken>() {

    private val options: JsonReader.Options = JsonReader.Options.of("ursToken")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "ursToken")

    override fun fromJson(reader: JsonReader): QuickLoginUrsToken {
        var ursToken: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is accepted here with no error. If the key appears more than
                    // once, the last value wins.
                    ursToken = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Dropping both the name and the value of an unrecognized key keeps the reader
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return QuickLoginUrsToken(ursToken)
    }

    override fun toJson(writer: JsonWriter, value_: QuickLoginUrsToken?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("ursToken")
        // A null ursToken is passed to the nullable adapter as is, with no exception.
        nullableStringAdapter.toJson(writer, value_.ursToken)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(40).run {
            append("GeneratedJsonAdapter(").append("QuickLoginUrsToken").append(')')
            toString()
        }
    }
}
