/*
 * Converts ProductMeta to and from JSON with Moshi, passing each property's value to a per-type
 * adapter built once from the Moshi instance. Reading matches names against a fixed option list
 * and records in a bitmask which of the six properties appeared. It then builds the object with
 * the plain constructor, or, when any property was absent, with Kotlin's defaults constructor,
 * which it looks up by reflection and caches. Writing emits the six properties in a fixed order.
 */
package com.netease.cheers.pay.dialog

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

@Suppress("unused", "MagicNumber")
class ProductMetaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductMeta>() {
    /**
     * selectName returns the index of the matched name, and the fromJson branches rely on these
     * positions, so reordering the names sends values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "paymentPrice",
        "paymentCurrency", "receiveAmount", "receiveCurrency")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "id")

    /**
     * This one adapter serves all four String properties, not only title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "receiveAmount")

    /**
     * Looked up on the first read that lacks a property, then reused; concurrent first reads may
     * each look it up before one stores it.
     */
    @Volatile
    private var constructorRef: Constructor<ProductMeta>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ProductMeta").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductMeta {
        var id: Long? = null
        var title: String? = null
        var paymentPrice: String? = null
        var paymentCurrency: String? = null
        var receiveAmount: Int? = null
        var receiveCurrency: String? = null
        // Starts with every bit set, and each property read clears its own bit (id 1, title 2, up
        // to receiveCurrency 32). An explicit JSON null still clears the bit, so it yields null
        // rather than the default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> reader.skipName().also { reader.skipValue() }
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    paymentPrice = nullableStringAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    paymentCurrency = nullableStringAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                }
                4 -> {
                    receiveAmount = nullableIntAdapter.fromJson(reader)
                    mask = mask and (16.inv())
                }
                5 -> {
                    receiveCurrency = nullableStringAdapter.fromJson(reader)
                    mask = mask and (32.inv())
                }
            }
        }
        reader.endObject()
        // When all six are present, the low six bits are cleared: -1 with 63 masked off is
        // 0xFFFFFFC0. With only id and title present, mask is 0xFFFFFFFC, so the other four take
        // their defaults.
        if (mask == 0xFFFFFFC0.toInt()) {
            return ProductMeta(
                id = id,
                title = title,
                paymentPrice = paymentPrice,
                paymentCurrency = paymentCurrency,
                receiveAmount = receiveAmount,
                receiveCurrency = receiveCurrency
            )
        } else {
            // Some fields were missing: use the synthetic defaults constructor with the presence mask
            val localConstructor: Constructor<ProductMeta> = this.constructorRef ?:
                ProductMeta::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Each set bit in the mask makes the constructor use that parameter's declared
            // default, and the trailing null fills the marker slot.
            return localConstructor.newInstance(id, title, paymentPrice, paymentCurrency,
                receiveAmount, receiveCurrency, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductMeta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in " +
                ".nullSafe() to write nullable values.")
        }
        // Names are written in this order whether or not a property is null.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("paymentPrice")
        nullableStringAdapter.toJson(writer, value_.paymentPrice)
        writer.name("paymentCurrency")
        nullableStringAdapter.toJson(writer, value_.paymentCurrency)
        writer.name("receiveAmount")
        nullableIntAdapter.toJson(writer, value_.receiveAmount)
        writer.name("receiveCurrency")
        nullableStringAdapter.toJson(writer, value_.receiveCurrency)
        writer.endObject()
    }
}
