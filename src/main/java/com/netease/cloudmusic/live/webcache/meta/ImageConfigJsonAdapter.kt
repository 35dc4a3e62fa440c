/*
 * Converts ImageConfig to and from JSON with Moshi, using the keys size, width, height and
 * keepProtocol. fromJson reads the keys in any order and clears one mask bit for each key it sees.
 * It calls the plain constructor only when all four keys appeared; otherwise the cached reflective
 * defaults constructor fills in the missing ones. toJson writes all four keys in a fixed order.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ImageConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ImageConfig>() {
    /**
     * The indexes 0 to 3 that selectName returns follow this key order and match mask bits 0 to 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("size", "width", "height",
        "keepProtocol")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "size")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "keepProtocol")

    /**
     * Filled on the first read that lacks a key and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<ImageConfig>? = null

    override fun fromJson(reader: JsonReader): ImageConfig {
        // Each set bit means use that parameter's default, from bit 0 for size up to bit 3 for
        // keepProtocol.
        var mask0 = -1
        var size: Int? = null
        var width: Int? = null
        var height: Int? = null
        var keepProtocol: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown Name, skip
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is stored as null and still clears the bit, so an explicit null
                    // does not fall back to the default of 0.
                    size = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    width = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    height = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    keepProtocol = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
            }
        }
        reader.endObject()
        // Only a read with all four keys leaves 0xFFFFFFF0; for example, {"size":10} leaves
        // 0xFFFFFFFE, so width and height default to 0 and keepProtocol to false.
        if (mask0 == 0xFFFFFFF0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ImageConfig(size = size, width = width, height = height, keepProtocol =
                    keepProtocol)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ImageConfig> = constructorRef ?:
                ImageConfig::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType,
                    Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // mask0 tells the constructor which parameters to replace with defaults; the trailing
            // null fills the marker parameter.
            return localConstructor.newInstance(
                    size,
                    width,
                    height,
                    keepProtocol,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ImageConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("size")
        nullableIntAdapter.toJson(writer, value_.size)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.name("keepProtocol")
        nullableBooleanAdapter.toJson(writer, value_.keepProtocol)
        writer.endObject()
    }

    override fun toString(): String {
        // 33 equals the length of the built string: 21 + 11 + 1 characters.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("ImageConfig").append(')') }
    }
}
