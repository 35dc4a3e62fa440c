/*
 * Moshi adapter for PaymentStatusResponse, shaped like the request adapter. fromJson tracks
 * present keys in a two-bit mask. When both keys appear, it uses the primary constructor;
 * otherwise it uses a cached reflective defaults constructor. toJson writes both keys even when
 * null and rejects a null value.
 */
package com.netease.cheers.pay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PaymentStatusResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<PaymentStatusResponse>() {
    /**
     * Reflective constructor cached after first use; volatile so other threads see it, and a race
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PaymentStatusResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
            "paymentNo", "paymentStatus")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "paymentNo")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "paymentStatus")

    override fun fromJson(reader: JsonReader): PaymentStatusResponse {
        var paymentNo: String? = null
        var paymentStatus: Int? = null
        // Bit 0 tracks paymentNo and bit 1 paymentStatus; e.g. a reply with only paymentStatus
        // leaves -1 and ~2 = -3, forcing the defaults path.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    paymentNo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    paymentStatus = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Keys outside the options list are skipped, both name and value, so extra
                    // fields do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means both bits were cleared; a key present with a JSON null still counts as present.
        if (mask0 == -4) {
            return PaymentStatusResponse(
                    paymentNo = paymentNo,
                    paymentStatus = paymentStatus
            )
        }
        // Some fields were absent: let the defaults constructor fill them in from the mask.
        val localConstructor: Constructor<PaymentStatusResponse> = this.constructorRef
                ?: PaymentStatusResponse::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Mask bits still set tell the constructor which parameters get their defaults; the final
        // null fills the marker parameter.
        return localConstructor.newInstance(paymentNo, paymentStatus, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: PaymentStatusResponse?) {
        // A null value is rejected; wrapping with nullSafe() is needed to write a JSON null
        // instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("paymentNo")
        nullableStringAdapter.toJson(writer, value_.paymentNo)
        writer.name("paymentStatus")
        nullableIntAdapter.toJson(writer, value_.paymentStatus)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PaymentStatusResponse)"
}
