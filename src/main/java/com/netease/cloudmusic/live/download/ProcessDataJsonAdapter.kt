/*
 * Converts ProcessData to and from a JSON object with four fields: currentSize and totalSize as
 * longs, progress and networkSpeed as floats. fromJson matches each name against the options table
 * and stores the value in a nullable local. It builds the object only after the whole JSON object
 * has been read. toJson writes the four fields in a fixed order. One long adapter and one float
 * adapter are each shared by two fields.
 */
package com.netease.cloudmusic.live.download

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ProcessData 的生成 Moshi Adapter。
 */
internal class ProcessDataJsonAdapter(moshi: Moshi) : JsonAdapter<ProcessData>() {
    /**
     * The position of each name here is the index selectName returns, so it must match branches 0
     * to 3 in fromJson.
     */
    private val options = JsonReader.Options.of(
        "currentSize",
        "totalSize",
        "progress",
        "networkSpeed"
    )

    /**
     * This one adapter reads and writes both currentSize and totalSize; the trailing name is only
     * a label Moshi uses in diagnostics.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "currentSize"
    )

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType,
        emptySet(),
        "progress"
    )

    override fun fromJson(reader: JsonReader): ProcessData {
        // Locals start as null so that a field absent from the JSON can be told apart from one
        // that was read; a repeated key overwrites the earlier value.
        var currentSize: Long? = null
        var totalSize: Long? = null
        var progress: Float? = null
        var networkSpeed: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A JSON null for any of the four known names throws at once rather than leaving the
            // field unset.
            when (reader.selectName(options)) {
                0 -> currentSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "currentSize", "currentSize", reader
                )
                1 -> totalSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "totalSize", "totalSize", reader
                )
                2 -> progress = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "progress", "progress", reader
                )
                3 -> networkSpeed = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "networkSpeed", "networkSpeed", reader
                )
                -1 -> {
                    // selectName leaves an unmatched name unread, so skipName must come before
                    // skipValue, and unknown fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field still null here throws a missing-property error, so
        // {"currentSize":10,"totalSize":100,"progress":0.1} fails because networkSpeed is missing.
        return ProcessData(
            currentSize = currentSize ?: throw Util.missingProperty(
                "currentSize", "currentSize", reader
            ),
            totalSize = totalSize ?: throw Util.missingProperty(
                "totalSize", "totalSize", reader
            ),
            progress = progress ?: throw Util.missingProperty(
                "progress", "progress", reader
            ),
            networkSpeed = networkSpeed ?: throw Util.missingProperty(
                "networkSpeed", "networkSpeed", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProcessData?) {
        // Null is rejected here, so callers that need to write null must wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currentSize")
        longAdapter.toJson(writer, value_.currentSize)
        writer.name("totalSize")
        longAdapter.toJson(writer, value_.totalSize)
        writer.name("progress")
        floatAdapter.toJson(writer, value_.progress)
        writer.name("networkSpeed")
        floatAdapter.toJson(writer, value_.networkSpeed)
        writer.endObject()
    }

    /**
     * The capacity of 33 equals the result's length: 21 characters for the prefix, 11 for the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ProcessData").append(')')
    }
}
