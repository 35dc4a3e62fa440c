/*
 * Moshi adapter that reads and writes PayStatusRequest JSON. fromJson matches keys against a fixed
 * options list and records in a bit mask which fields appeared. If all three keys appeared, it
 * builds the object through the primary constructor. If any key was missing, it uses the synthetic
 * defaults constructor, looked up by reflection and cached. toJson always writes all three keys,
 * including nulls.
 */
package com.netease.cheers.pay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PayStatusRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PayStatusRequest>() {
    /**
     * Cached reflective constructor; volatile so a lookup on one thread is seen by others, and a
     * race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PayStatusRequest>? = null

    /**
     * Key order here defines the indices 0 to 2 that selectName returns below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "product", "paymentNo", "userId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "product")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "userId")

    override fun fromJson(reader: JsonReader): PayStatusRequest {
        var product: String? = null
        var paymentNo: String? = null
        var userId: Long? = null
        // Every bit starts set, and clearing bit n marks field n as present; e.g. only product and
        // userId present gives -1 and ~1 and ~4 = -6.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    product = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    paymentNo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    userId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 means bits 0 to 2 were all cleared, so every key was seen (an explicit JSON null
        // counts), and no defaults are needed.
        if (mask0 == -8) {
            return PayStatusRequest(
                    product = product,
                    paymentNo = paymentNo,
                    userId = userId
            )
        }
        // Some fields were absent: let the defaults constructor fill them in from the mask.
        val localConstructor: Constructor<PayStatusRequest> = this.constructorRef
                ?: PayStatusRequest::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Bits still set in the mask tell the defaults constructor which parameters to replace
        // with their default values; the trailing null fills the marker parameter.
        return localConstructor.newInstance(product, paymentNo, userId, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: PayStatusRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product")
        nullableStringAdapter.toJson(writer, value_.product)
        writer.name("paymentNo")
        nullableStringAdapter.toJson(writer, value_.paymentNo)
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PayStatusRequest)"
}
