/*
 * Reads and writes LoadingInfo as a JSON object through Moshi. All three fields are optional
 * strings, so one nullable String adapter serves iconUrl, name and type. A missing or null field
 * leaves that property null. Unknown names are skipped, and toJson writes the three fields in a
 * fixed order.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

@Suppress("NullableBooleanElvis", "UNCHECKED_CAST", "DEPRECATION")
public class LoadingInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LoadingInfo>() {
    /**
     * selectName indexes 0, 1 and 2 map to iconUrl, name and type in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("iconUrl", "name",
    "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "iconUrl")

    public override fun fromJson(reader: JsonReader): LoadingInfo {
        var iconUrl: String? = null
        var name: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> iconUrl = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> type = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No field is required, so an empty object {} yields LoadingInfo(null, null, null).
        return LoadingInfo(
            iconUrl = iconUrl,
            name = name,
            type = type
        )
    }

    public override fun toJson(writer: JsonWriter, `value`: LoadingInfo?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("iconUrl")
        nullableStringAdapter.toJson(writer, `value`.iconUrl)
        writer.name("name")
        nullableStringAdapter.toJson(writer, `value`.name)
        writer.name("type")
        nullableStringAdapter.toJson(writer, `value`.type)
        writer.endObject()
    }

    /**
     * 33 is 21 characters for "GeneratedJsonAdapter(", 11 for "LoadingInfo" and 1 for ")".
     */
    public override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("LoadingInfo").append(')')
    }
}
