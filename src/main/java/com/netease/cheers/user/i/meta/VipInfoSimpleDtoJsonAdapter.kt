/*
 * Maps VipInfoSimpleDto to and from a JSON object whose single key, expireTime, holds a nullable
 * long. The property is nullable and has no default, so fromJson needs neither a mask nor a
 * reflective constructor.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class VipInfoSimpleDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VipInfoSimpleDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("expireTime")

    /**
     * javaObjectType requests the boxed Long adapter, which accepts a JSON null for this key.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "expireTime")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("VipInfoSimpleDto").append(')') }

    override fun fromJson(reader: JsonReader): VipInfoSimpleDto {
        // A missing key and an explicit null both leave expireTime null; a repeated key keeps the
        // last value read.
        var expireTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    expireTime = nullableLongAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return VipInfoSimpleDto (
            expireTime = expireTime,
        )
    }

    override fun toJson(writer: JsonWriter, value_: VipInfoSimpleDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("expireTime")
        // A null expireTime is handed to the writer as a null value rather than being skipped
        // here.
        nullableLongAdapter.toJson(writer, value_.expireTime)

        writer.endObject()
    }
}
