/*
 * Converts BizExt to and from a JSON object with the keys errorCode and errorMsg through Moshi.
 * Reading walks the object once, hands each known key to a nullable sub-adapter and clears that
 * key's bit in a mask. The mask then chooses between the plain constructor and a cached reflective
 * one that gives absent fields their defaults.
 */
package com.netease.live.im.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BizExtJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BizExt>() {
    /**
     * selectName returns positions in this list, so 0 is errorCode and 1 is errorMsg; reordering
     * the names would break the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errorCode", "errorMsg")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "errorCode")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "errorMsg")

    /**
     * Stored on the first partial read and reused after that, so the reflective lookup is not
     * repeated.
     */
    @Volatile
    private var constructorRef: Constructor<BizExt>? = null

    override fun fromJson(reader: JsonReader): BizExt {
        var errorCode: Int? = null
        var errorMsg: String? = null
        // All bits start set, and a bit that is still set means its parameter was absent and takes
        // its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    errorCode = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // replaces the default.
                    mask0 = mask0 and (0xfffffffe).toInt()
                }
                1 -> {
                    errorMsg = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffffd).toInt()
                }
            }
        }
        reader.endObject()
        // Both keys seen leaves 0xfffffffc; with only errorCode present the mask stays 0xfffffffe
        // and goes to the else branch.
        if (mask0 == (0xfffffffc).toInt()) {
            return BizExt(
                errorCode = errorCode,
                errorMsg = errorMsg
            )
        } else {
            val localConstructor: Constructor<BizExt> = this.constructorRef ?:
            BizExt::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The synthetic constructor reads the mask to know which arguments to default, and the
            // trailing null fills its marker parameter.
            return localConstructor.newInstance(
                errorCode,
                errorMsg,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BizExt?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorCode")
        nullableIntAdapter.toJson(writer, value_.errorCode)
        writer.name("errorMsg")
        nullableStringAdapter.toJson(writer, value_.errorMsg)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(28) {
            append("GeneratedJsonAdapter(").append("BizExt").append(')')
        }
    }
}
