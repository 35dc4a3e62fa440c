/*
 * Reads and writes LanguageCompat as a JSON object with the string fields android and lang. It
 * matches names through a prebuilt option list and uses one shared String adapter for both fields.
 */
package com.netease.cloudmusic.live.ilanguage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * LanguageCompat 的 JSON Adapter
 */
class LanguageCompatJsonAdapter(moshi: Moshi) : JsonAdapter<LanguageCompat>() {
    override fun fromJson(reader: JsonReader): LanguageCompat {
        var android: String? = null
        var lang: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, which is 0 for android and 1 for
            // lang. Any other name returns -1, and its name and value are skipped, so unknown keys
            // are ignored.
            when (reader.selectName(options)) {
                0 -> android = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("android", "android", reader)
                1 -> lang = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lang", "lang", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key missing from the JSON keeps whatever value the no-arg LanguageCompat gives it. A
        // key present with a JSON null throws instead.
        return LanguageCompat().apply {
            this.android = android ?: this.android
            this.lang = lang ?: this.lang
        }
    }

    override fun toJson(writer: JsonWriter, value_: LanguageCompat?) {
        // A null value is rejected here, so callers must wrap this adapter with nullSafe to write
        // nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("android")
        stringAdapter.toJson(writer, value_.android)
        writer.name("lang")
        stringAdapter.toJson(writer, value_.lang)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("LanguageCompat").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("android", "lang")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "android")

}
