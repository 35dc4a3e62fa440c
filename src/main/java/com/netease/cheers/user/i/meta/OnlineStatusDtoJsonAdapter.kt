/*
 * Converts OnlineStatusDto to and from JSON with Moshi. fromJson reads the four keys through a
 * Long and a Boolean delegate and records each key seen by clearing one mask bit. When every key
 * is present it uses the primary constructor; otherwise a reflected defaults constructor, cached
 * in constructorRef, fills in the rest. toJson always writes all four keys.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OnlineStatusDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OnlineStatusDto>() {

    /**
     * Indexes 0 to 3 from selectName follow this order and map to mask bits 1, 2, 4 and 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("latestOnlineTime", "onlineFlag",
        "todayOnlineTime", "userId")

    /**
     * Boxed types match the nullable properties; delegate results go straight into the fields with
     * no null check.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "latestOnlineTime")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "onlineFlag")

    @Volatile
    private var constructorRef: Constructor<OnlineStatusDto>? = null

    override fun fromJson(reader: JsonReader): OnlineStatusDto {
        var latestOnlineTime: Long? = null
        var onlineFlag: Boolean? = null
        var todayOnlineTime: Long? = null
        var userId: Long? = null
        // One bit per property; a cleared bit means the property was present in the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    latestOnlineTime = nullableLongAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    onlineFlag = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    todayOnlineTime = nullableLongAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    userId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // With all four keys present, bits 0 to 3 are cleared and -1 becomes -16; fewer keys fail
        // the check below.
        reader.endObject()
        // Every property was read: call the primary constructor directly.
        if (mask == -16) {
            return OnlineStatusDto(
                latestOnlineTime = latestOnlineTime,
                onlineFlag = onlineFlag,
                todayOnlineTime = todayOnlineTime,
                userId = userId
            )
        }
        // Otherwise let the synthetic defaults constructor fill in the missing properties.
        val localConstructor: Constructor<OnlineStatusDto> = this.constructorRef
            ?: OnlineStatusDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                Boolean::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Every default is null, so missing keys end up null on either path; for example, JSON
        // with only userId gives mask -9 and three null properties.
        return localConstructor.newInstance(latestOnlineTime, onlineFlag, todayOnlineTime, userId, mask, null)
    }

    /**
     * Keys are written in declaration order; null properties are handed to the delegates rather
     * than omitted here.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: OnlineStatusDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("latestOnlineTime")
        nullableLongAdapter.toJson(writer, value_.latestOnlineTime)
        writer.name("onlineFlag")
        nullableBooleanAdapter.toJson(writer, value_.onlineFlag)
        writer.name("todayOnlineTime")
        nullableLongAdapter.toJson(writer, value_.todayOnlineTime)
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }

    /**
     * Capacity 37 is the exact length of "GeneratedJsonAdapter(OnlineStatusDto)".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("OnlineStatusDto").append(')')
    }
}
