/*
 * Reads and writes PayInProductBO as a JSON object with the keys levels, lastChannelCode and
 * lastProductId, passing each value to a Moshi adapter fetched once when this adapter is built.
 * fromJson clears one bit of a mask for each key it sees. If all three keys appeared, it calls the
 * primary constructor. Otherwise it calls the Kotlin defaults constructor through reflection,
 * passing the mask so that missing parameters take their declared defaults. toJson writes the
 * three keys in declaration order.
 */
package com.netease.cheers.pay.dialog

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PayInProductBOJsonAdapter(moshi: Moshi) : JsonAdapter<PayInProductBO>() {
    /**
     * selectName returns the position of a name in this list, 0 to 2, which matches the when
     * branches below, or -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("levels",
        "lastChannelCode", "lastProductId")

    private val nullableMutableListOfNullableProductLevelBOAdapter:
            JsonAdapter<List<ProductLevelBO>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
        ProductLevelBO::class.java), emptySet(), "levels")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "lastChannelCode")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "lastProductId")

    @Volatile
    private var constructorRef: Constructor<PayInProductBO>? = null

    override fun fromJson(reader: JsonReader): PayInProductBO {
        var levels: List<ProductLevelBO>? = null
        var lastChannelCode: String? = null
        var lastProductId: Long? = null
        // Starts with every bit set. Bits 0, 1 and 2 stand for levels, lastChannelCode and
        // lastProductId, and each is cleared when its key is read, even if the value is JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    levels = nullableMutableListOfNullableProductLevelBOAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    lastChannelCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    lastProductId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is ~7, so all three keys were present. If only levels is present, the mask is -2,
        // which leaves bits 1 and 2 set, so the other two fields get their defaults.
        if (mask0 == -8) {
            return PayInProductBO(
                levels,
                lastChannelCode,
                lastProductId)
        } else {
            // Looked up once and kept in the volatile field; two threads racing here just do the
            // lookup twice.
            val localConstructor: Constructor<PayInProductBO> =
                this.constructorRef ?:
                PayInProductBO::class.java.getDeclaredConstructor(List::class.java, 
                    String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType, 
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter that sets the defaults constructor
            // apart from the primary one.
            return localConstructor.newInstance(
                levels,
                lastChannelCode,
                lastProductId,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PayInProductBO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("levels")
        nullableMutableListOfNullableProductLevelBOAdapter.toJson(writer, value_.levels)
        writer.name("lastChannelCode")
        nullableStringAdapter.toJson(writer, value_.lastChannelCode)
        writer.name("lastProductId")
        nullableLongAdapter.toJson(writer, value_.lastProductId)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("PayInProductBO").append(')')
        }
}
