/*
 * Converts IdleControlTimeSlot to and from JSON objects with the keys start, end and percent,
 * using Moshi. fromJson reads the keys in any order into locals and records in a bit mask whether
 * percent appeared. It then builds the object either through the normal constructor or through the
 * Kotlin defaults constructor, which it finds by reflection and caches. toJson writes all three
 * keys back in a fixed order.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IdleControlTimeSlotJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IdleControlTimeSlot>() {
    /**
     * The key order here fixes the indexes that selectName returns below: 0 for start, 1 for end,
     * 2 for percent.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end", "percent")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "start")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "percent")

    /**
     * Stored after the first read that lacks percent so later reads skip the reflective lookup;
     * volatile makes the stored reference visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<IdleControlTimeSlot>? = null

    override fun fromJson(reader: JsonReader): IdleControlTimeSlot {
        // Starts with all bits set; clearing bit 2 records that percent was read, and a set bit
        // tells the defaults constructor to use percent's default value.
        var percentFlag = -1
        var start: String? = null
        var end: String? = null
        var percent: Int = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown Name, skip
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    start = stringAdapter.fromJson(reader)
                    // An explicit JSON null for start fails here, while a missing start key fails
                    // later with missingProperty.
                    if (start == null) {
                        throw Util.unexpectedNull("start", "start", reader)
                    }
                }
                1 -> {
                    end = stringAdapter.fromJson(reader)
                    if (end == null) {
                        throw Util.unexpectedNull("end", "end", reader)
                    }
                }
                2 -> {
                    percent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("percent",
                        "percent", reader)
                    // Clears bit 2, so -1 becomes 0xFFFFFFFB.
                    percentFlag = percentFlag and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // For example, {"start":"a","end":"b"} leaves the mask at -1 and takes the reflective
        // branch, so percent gets its declared default.
        if (percentFlag == 0xFFFFFFFB.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return IdleControlTimeSlot(start = start ?: throw Util.missingProperty("start",
                    "start", reader), end = end ?: throw Util.missingProperty("end", "end",
                reader), percent = percent)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<IdleControlTimeSlot> = constructorRef ?:
                IdleControlTimeSlot::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The last argument fills the constructor marker parameter and is passed as null.
            return localConstructor.newInstance(
                    start ?: throw Util.missingProperty("start", "start", reader),
                    end ?: throw Util.missingProperty("end", "end", reader),
                    percent,
                    percentFlag,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: IdleControlTimeSlot?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        stringAdapter.toJson(writer, value_.start)
        writer.name("end")
        stringAdapter.toJson(writer, value_.end)
        writer.name("percent")
        intAdapter.toJson(writer, value_.percent)
        writer.endObject()
    }

    override fun toString(): String {
        // 41 is the exact length of the built string: 21 + 19 + 1 characters.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("IdleControlTimeSlot").append(')') }
    }
}
