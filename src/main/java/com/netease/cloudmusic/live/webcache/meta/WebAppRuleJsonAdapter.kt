/*
 * Converts WebAppRule to and from a JSON object with the keys language, name and enableUserNos.
 * fromJson stores each key in a local variable and builds the rule only after the object ends, so
 * the required-field checks run once every key has been read. toJson writes all three keys in a
 * fixed order and writes enableUserNos even when it is null.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebAppRuleJsonAdapter(moshi: Moshi) : JsonAdapter<WebAppRule>() {
    /**
     * selectName returns this list's index, 0 to 2, for a known key, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("language", "name", "enableUserNos")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "language")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "enableUserNos")

    override fun fromJson(reader: JsonReader): WebAppRule {
        var language: String? = null
        var name: String? = null
        var enableUserNos: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a required key fails here, and a repeated key overwrites the
                    // earlier value.
                    language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language", "language", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    enableUserNos = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails with missingProperty, while enableUserNos may stay null;
        // for example, {"language":"x","name":"y"} gives enableUserNos = null.
        return WebAppRule(
                language ?: throw Util.missingProperty("language", "language", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                enableUserNos
        )
    }

    override fun toJson(writer: JsonWriter, value_: WebAppRule?) {
        // A null rule is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("language")
        stringAdapter.toJson(writer, value_.language)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("enableUserNos")
        nullableStringAdapter.toJson(writer, value_.enableUserNos)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(32)
            .append("GeneratedJsonAdapter(")
            .append("WebAppRule")
            .append(')').toString()
}
