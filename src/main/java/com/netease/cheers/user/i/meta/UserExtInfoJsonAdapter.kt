/*
 * Converts UserExtInfo to and from a JSON object with the keys informationRatio and realMan.
 * fromJson matches each key by its index in options and reads the value with the float or boolean
 * adapter taken from Moshi when the adapter is built. It skips any other key together with its
 * value. Both keys are required, so a missing key or a JSON null stops parsing with an exception.
 * toJson writes the two keys in the same fixed order.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserExtInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserExtInfo>() {
    /**
     * The order of these names fixes the indices 0 and 1 that selectName returns, and the when in
     * fromJson depends on them, so reordering one without the other swaps the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("informationRatio",
            "realMan")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "informationRatio")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "realMan")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("UserExtInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): UserExtInfo {
        // These nullable locals record whether each key was seen, because both properties are
        // non-null and have no default.
        var informationRatio: Float? = null
        var realMan: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> informationRatio = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("informationRatio", "informationRatio", reader)
                1 -> realMan = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realMan", "realMan", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is checked only after the whole object is read, so the keys may come in any order.
        // For example, {"realMan":true} alone throws for informationRatio.
        return UserExtInfo(informationRatio = informationRatio ?: throw Util.missingProperty("informationRatio", "informationRatio", reader),
                realMan = realMan ?: throw Util.missingProperty("realMan", "realMan", reader))
    }

    override fun toJson(writer: JsonWriter, value: UserExtInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in the same order as options.
        writer.beginObject()
        writer.name("informationRatio")
        floatAdapter.toJson(writer, value.informationRatio)
        writer.name("realMan")
        booleanAdapter.toJson(writer, value.realMan)
        writer.endObject()
    }
}
