/*
 * Converts Properties to and from a JSON object with the keys userNo, specialUserNo, level and
 * experience. fromJson matches each key to a branch and reads its value with a string, long or int
 * adapter. Each branch also clears that key's bit in a mask. If all four keys were read, the plain
 * constructor is called. Otherwise a defaults-aware constructor is found by reflection, cached and
 * passed the mask. toJson writes the same four keys in a fixed order.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PropertiesJsonAdapter(moshi: Moshi) : JsonAdapter<Properties>() {

    /**
     * The order of these keys sets the index that selectName returns, and the when branches in
     * fromJson depend on it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("userNo", "specialUserNo", "level", "experience")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "userNo")

    /**
     * This one adapter reads and writes both specialUserNo and experience.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "specialUserNo")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "level")

    /**
     * Stays null until an object arrives that lacks a key. Volatile makes a constructor stored by
     * one thread visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Properties>? = null

    override fun fromJson(reader: JsonReader): Properties {
        var userNo: String? = null
        var specialUserNo: Long = 0L
        var level = 0
        var experience: Long = 0L

        // Each bit still set marks a property that was absent and takes its default value
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userNo = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userNo", "userNo", reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    specialUserNo = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "specialUserNo",
                        "specialUserNo",
                        reader
                    )
                    mask = mask and 2.inv()
                }

                2 -> {
                    level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "level",
                        "level",
                        reader
                    )
                    mask = mask and 4.inv()
                }

                3 -> {
                    experience = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "experience",
                        "experience",
                        reader
                    )
                    mask = mask and 8.inv()
                }

                -1 -> {
                    // For an unrecognized key, both the name and its whole value are consumed, so
                    // the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                else -> Unit
            }
        }
        reader.endObject()
        // Clearing bits 0 to 3 from -1 leaves -16, so only an object with all four keys takes this
        // path. For example, userNo and level alone give -1 & ~1 & ~4 = -6.
        return if (mask == -16) {
            // The cast of userNo holds because bit 0 is cleared only after a non-null string was
            // read.
            Properties(
                userNo = userNo as String,
                specialUserNo = specialUserNo,
                level = level,
                experience = experience
            )
        } else {
            // The fields plus an Int mask and the marker type match the extra constructor Kotlin
            // generates for default arguments.
            val localConstructor = constructorRef
                ?: Properties::class.java.getDeclaredConstructor(
                    String::class.java,
                    Long::class.java, Int::class.java, Long::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { constructorRef = it }
            // Each bit still set in mask tells that constructor to use the default for that
            // parameter. The trailing null fills the marker slot.
            localConstructor.newInstance(userNo, specialUserNo, level, experience, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Properties?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // All four keys are written every time, even when a value came from a default.
        writer.beginObject()
        writer.name("userNo")
        stringAdapter.toJson(writer, value_.userNo)
        writer.name("specialUserNo")
        longAdapter.toJson(writer, value_.specialUserNo)
        writer.name("level")
        intAdapter.toJson(writer, value_.level)
        writer.name("experience")
        longAdapter.toJson(writer, value_.experience)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(32).run {
            append("GeneratedJsonAdapter(").append("Properties").append(')')
            toString()
        }
    }
}
