/*
 * Converts CallbackExtension to and from JSON with the keys responseCode, bizExt and as. The
 * nested objects are read and written by adapters taken from the same Moshi instance. Reading
 * clears one mask bit for each key it sees, and the mask picks the direct constructor or a cached
 * default-filling one.
 */
package com.netease.live.im.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CallbackExtensionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CallbackExtension>() {
    /**
     * selectName indexes follow this order, so 0 is responseCode, 1 is bizExt and 2 is the key
     * "as" that feeds antiSpam.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("responseCode", "bizExt",
        "as")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "responseCode")

    private val nullableBizExtAdapter: JsonAdapter<BizExt?> =
        moshi.adapter<BizExt?>(BizExt::class.java, emptySet(), "bizExt")

    private val nullableAntiSpamAdapter: JsonAdapter<AntiSpam?> =
        moshi.adapter<AntiSpam?>(AntiSpam::class.java, emptySet(), "antiSpam")

    @Volatile
    private var constructorRef: Constructor<CallbackExtension>? = null

    override fun fromJson(reader: JsonReader): CallbackExtension {
        var responseCode: Int? = null
        var bizExt: BizExt? = null
        var antiSpam: AntiSpam? = null
        // Bit 0 is responseCode, bit 1 is bizExt and bit 2 is antiSpam; a bit that is still set
        // marks a missing key.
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
                    responseCode = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffffe).toInt()
                }
                1 -> {
                    bizExt = nullableBizExtAdapter.fromJson(reader)
                    mask0 = mask0 and (0xfffffffd).toInt()
                }
                2 -> {
                    antiSpam = nullableAntiSpamAdapter.fromJson(reader)
                    // Clearing happens even for an explicit JSON null, so that null is kept
                    // instead of the default.
                    mask0 = mask0 and (0xfffffffb).toInt()
                }
            }
        }
        reader.endObject()
        // This matches only when all three keys appeared; if responseCode is missing, the mask
        // stays 0xfffffff9, so bit 0 sends it to the default.
        if (mask0 == (0xfffffff8).toInt()) {
            return CallbackExtension(
                responseCode = responseCode,
                bizExt = bizExt,
                antiSpam = antiSpam
            )
        } else {
            // Looked up once and stored in constructorRef, so later objects with missing keys
            // reuse it.
            val localConstructor: Constructor<CallbackExtension> = this.constructorRef ?:
            CallbackExtension::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                BizExt::class.java, AntiSpam::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                responseCode,
                bizExt,
                antiSpam,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CallbackExtension?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("responseCode")
        nullableIntAdapter.toJson(writer, value_.responseCode)
        writer.name("bizExt")
        nullableBizExtAdapter.toJson(writer, value_.bizExt)
        // The key is written as "as", which matches the name read by options, so output can be
        // read back by fromJson.
        writer.name("as")
        nullableAntiSpamAdapter.toJson(writer, value_.antiSpam)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 39 is the exact length of GeneratedJsonAdapter(CallbackExtension).
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("CallbackExtension").append(')')
        }
    }
}
