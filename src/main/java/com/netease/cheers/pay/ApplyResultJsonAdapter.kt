/*
 * Converts ApplyResult to and from JSON for Moshi. fromJson matches each key against a fixed name
 * table and decodes its value with a shared Boolean or String delegate. It then clears that key's
 * bit in a mask. The mask decides between the plain constructor and the reflective
 * default-argument constructor, which is looked up once and cached in constructorRef. toJson
 * writes the five properties in a fixed order.
 */
package com.netease.cheers.pay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class ApplyResultJsonAdapter(moshi: Moshi) : JsonAdapter<ApplyResult>() {

    /**
     * selectName returns the index of a matching name in this table, or -1 for any other name, so
     * the order here must match the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("success", "message", "code", "paymentNo", "payUrl")

    /**
     * One delegate serves success, message and code.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "paymentNo")

    /**
     * Filled on the first decode that lacks a key and reused afterwards; volatile so other threads
     * see the stored constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ApplyResult>? = null

    override fun fromJson(reader: JsonReader): ApplyResult {
        // Bit mask of fields still missing; a cleared bit means the field was read
        var i = -1
        var success: Boolean? = null
        var message: Boolean? = null
        var code: Boolean? = null
        var paymentNo: String? = null
        var payUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    i = i and 1.inv()
                }
                1 -> {
                    message = nullableBooleanAdapter.fromJson(reader)
                    i = i and 2.inv()
                }
                2 -> {
                    code = nullableBooleanAdapter.fromJson(reader)
                    i = i and 4.inv()
                }
                3 -> {
                    paymentNo = nullableStringAdapter.fromJson(reader)
                    i = i and 8.inv()
                }
                4 -> {
                    payUrl = nullableStringAdapter.fromJson(reader)
                    i = i and 16.inv()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0 to 4 of -1 gives -32, meaning all five keys appeared, so no defaults are
        // needed.
        if (i == -32) {
            return ApplyResult(success, message, code, paymentNo, payUrl)
        }

        // Otherwise use Kotlin's synthetic default-argument constructor, where each bit still set
        // in the mask makes that parameter take its declared default. For example, reading only
        // success and payUrl leaves -1 and not 1 and not 16 = -18, so message, code and paymentNo
        // fall back to null.
        val localConstructor = constructorRef ?: ApplyResult::class.java.getDeclaredConstructor(
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return localConstructor.newInstance(
            success,
            message,
            code,
            paymentNo,
            payUrl,
            i,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApplyResult?) {
        // Null values are rejected here and must be handled by a nullSafe wrapper around this
        // adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("message")
        nullableBooleanAdapter.toJson(writer, value_.message)
        writer.name("code")
        nullableBooleanAdapter.toJson(writer, value_.code)
        writer.name("paymentNo")
        nullableStringAdapter.toJson(writer, value_.paymentNo)
        writer.name("payUrl")
        nullableStringAdapter.toJson(writer, value_.payUrl)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(33) { append("GeneratedJsonAdapter(").append("ApplyResult").append(')') }
}
