/*
 * Converts UserInfo to and from JSON with Moshi. fromJson reads keys in any order, matches them by
 * index in options and skips unknown ones. The five nullable fields accept JSON null or a missing
 * key, while height and weight reject JSON null but may be missing. mask0 tracks which of those
 * two were read. When both are present, fromJson calls the primary constructor. Otherwise it calls
 * Kotlin's default-arguments constructor, found by reflection and cached in constructorRef, so any
 * missing value takes its declared default. toJson writes all seven keys.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserInfo>() {
    /**
     * Indices 0 to 6 follow the constructor parameter order, and the bit cleared in mask0 for
     * indices 5 and 6 is the bit at that same index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId",
            "userNo",
            "income",
            "hometown",
            "education",
            "height",
            "weight")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "userId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "income")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "height")

    @Volatile
    private var constructorRef: Constructor<UserInfo>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("UserInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): UserInfo {
        var userId: Long? = null
        var userNo: Long? = null
        var income: String? = null
        var hometown: String? = null
        var education: String? = null
        var height: Long = 0L
        var weight: Long = 0L
        // With every bit set, each defaulted parameter would still take its default. Only bits 5
        // and 6 are ever cleared here.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userId = nullableLongAdapter.fromJson(reader)
                1 -> userNo = nullableLongAdapter.fromJson(reader)
                2 -> income = nullableStringAdapter.fromJson(reader)
                3 -> hometown = nullableStringAdapter.fromJson(reader)
                4 -> education = nullableStringAdapter.fromJson(reader)
                5 -> {
                    height = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                    // Clears bit 5 (0x20), which marks height as supplied so its default is not
                    // applied.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    weight = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weight", "weight", reader)
                    // Clears bit 6 (0x40) for weight in the same way.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff9f is all bits with 0x20 and 0x40 cleared, so this branch runs only when both
        // height and weight were read.
        if (mask0 == 0xffffff9f.toInt()) {
            return UserInfo(userId = userId,
                    userNo = userNo,
                    income = income,
                    hometown = hometown,
                    education = education,
                    height = height,
                    weight = weight)
        } else {
            // The parameter types match the primary constructor, followed by the Int mask and the
            // marker type that Kotlin appends to its default-arguments constructor.
            val localConstructor: Constructor<UserInfo> = this.constructorRef
                    ?: UserInfo::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                    Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                        this.constructorRef = it
                    }
            // Example: JSON with only height leaves mask0 at 0xffffffbf. Bit 6 is still set, so
            // weight gets its default 0 while height keeps the value read. The trailing null fills
            // the marker slot.
            return localConstructor.newInstance(userId,
                    userNo,
                    income,
                    hometown,
                    education,
                    height,
                    weight,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: UserInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written each time in the order of options, including height and weight when
        // they hold the default 0.
        writer.beginObject()
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value.userId)
        writer.name("userNo")
        nullableLongAdapter.toJson(writer, value.userNo)
        writer.name("income")
        nullableStringAdapter.toJson(writer, value.income)
        writer.name("hometown")
        nullableStringAdapter.toJson(writer, value.hometown)
        writer.name("education")
        nullableStringAdapter.toJson(writer, value.education)
        writer.name("height")
        longAdapter.toJson(writer, value.height)
        writer.name("weight")
        longAdapter.toJson(writer, value.weight)
        writer.endObject()
    }
}
