/*
 * Turns LogContent objects into JSON objects and back with Moshi, using seven fixed keys that must
 * all be present and non-null. A shared String adapter handles the six text fields, and a Long
 * adapter handles duration. fromJson collects values into nullable locals while it walks the
 * object, and builds LogContent only after every key has been seen. toJson writes the same keys in
 * the same order.
 */
package com.netease.appcommon.monitor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LogContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LogContent>() {
    /**
     * selectName returns a position in this list, so the order here must match the branches 0 to 6
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pointActionCode",
            "pointEventType", "source", "bizNo", "bizChannel", "duration", "responseInfo")

    /**
     * This one adapter serves all six string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "pointActionCode")

    /**
     * Duration is read and written through the primitive long type.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "duration")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("LogContent").append(')')
    }

    /**
     * Every local starts as null, so a key that is absent from the input stays null and is caught
     * when LogContent is built.
     */
    public override fun fromJson(reader: JsonReader): LogContent {
        var pointActionCode: String? = null
        var pointEventType: String? = null
        var source: String? = null
        var bizNo: String? = null
        var bizChannel: String? = null
        var duration: Long? = null
        var responseInfo: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options are skipped together with their values, and a key that appears
            // twice keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a known key throws here as an unexpected null, rather than later
                // as a missing property.
                0 -> pointActionCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pointActionCode",
                        "pointActionCode", reader)
                1 -> pointEventType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pointEventType",
                        "pointEventType", reader)
                2 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source", reader)
                3 -> bizNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bizNo", "bizNo", reader)
                4 -> bizChannel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bizChannel",
                        "bizChannel", reader)
                5 -> duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration",
                        reader)
                6 -> responseInfo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseInfo",
                        "responseInfo", reader)
            }
        }
        reader.endObject()
        // For example, input that has every key except bizNo reaches this point and throws a
        // missing-property error for bizNo.
        return LogContent(
            pointActionCode = pointActionCode ?: throw Util.missingProperty("pointActionCode", "pointActionCode",
                    reader),
            pointEventType = pointEventType ?: throw Util.missingProperty("pointEventType", "pointEventType",
                    reader),
            source = source ?: throw Util.missingProperty("source", "source", reader),
            bizNo = bizNo ?: throw Util.missingProperty("bizNo", "bizNo", reader),
            bizChannel = bizChannel ?: throw Util.missingProperty("bizChannel", "bizChannel", reader),
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
            responseInfo = responseInfo ?: throw Util.missingProperty("responseInfo", "responseInfo", reader)
        )
    }

    /**
     * Writes every field, so the output always holds all seven keys, under the names fromJson
     * accepts, and can be read back by it.
     */
    public override fun toJson(writer: JsonWriter, value_: LogContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pointActionCode")
        stringAdapter.toJson(writer, value_.pointActionCode)
        writer.name("pointEventType")
        stringAdapter.toJson(writer, value_.pointEventType)
        writer.name("source")
        stringAdapter.toJson(writer, value_.source)
        writer.name("bizNo")
        stringAdapter.toJson(writer, value_.bizNo)
        writer.name("bizChannel")
        stringAdapter.toJson(writer, value_.bizChannel)
        writer.name("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.name("responseInfo")
        stringAdapter.toJson(writer, value_.responseInfo)
        writer.endObject()
    }
}
