/*
 * Converts Channel to and from JSON for Moshi. fromJson walks the object key by key and skips
 * unknown keys. Each matched value is decoded through a String, Long or Boolean delegate, and that
 * key's bit is cleared in a mask. The mask then picks the plain constructor or the cached
 * reflective default-argument constructor. toJson writes all seven properties in declaration
 * order.
 */
package com.netease.cheers.pay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class ChannelJsonAdapter(moshi: Moshi) : JsonAdapter<Channel>() {

    /**
     * The index in this table is the when branch number in fromJson, so reordering names requires
     * renumbering the branches.
     */
    private val options =
        JsonReader.Options.of("channelCode", "channelName", "channelIcon", "productId", "selected", "currency", "price")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "channelCode")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "productId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "selected")

    /**
     * Filled on the first decode that lacks a key and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<Channel>? = null

    override fun fromJson(reader: JsonReader): Channel {
        // Bit mask of fields still missing; a cleared bit means the field was read
        var i = -1
        reader.beginObject()
        var channelCode: String? = null
        var channelName: String? = null
        var channelIcon: String? = null
        var productId: Long? = null
        // Matches the property default, so the plain-constructor path agrees with it; on the
        // fallback path this value is replaced by the default while bit 16 is still set.
        var selected = false
        var currency: String? = null
        var price: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    channelCode = nullableStringAdapter.fromJson(reader)
                    i = i and 1.inv()
                }

                1 -> {
                    channelName = nullableStringAdapter.fromJson(reader)
                    i = i and 2.inv()
                }

                2 -> {
                    channelIcon = nullableStringAdapter.fromJson(reader)
                    i = i and 4.inv()
                }

                3 -> {
                    productId = nullableLongAdapter.fromJson(reader)
                    i = i and 8.inv()
                }

                4 -> {
                    // A null result from the delegate becomes a JsonDataException naming selected,
                    // instead of falling back to false.
                    selected =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("selected", "selected", reader)
                    i = i and 16.inv()
                }

                5 -> {
                    currency = nullableStringAdapter.fromJson(reader)
                    i = i and 32.inv()
                }

                6 -> {
                    price = nullableStringAdapter.fromJson(reader)
                    i = i and 64.inv()
                }
            }
        }
        reader.endObject()
        // Clearing seven bits of -1 gives -128, so every key was present and no defaults are
        // needed.
        return if (i == -128) {
            Channel(
                channelCode,
                channelName,
                channelIcon,
                productId,
                selected,
                currency,
                price
            )
        } else {
            // Concurrent first calls may each perform the lookup before one of them stores it in
            // constructorRef.
            var constructor = constructorRef
            if (constructor == null) {
                // The parameter list is the seven property types, followed by the Int mask and the
                // marker class that Kotlin appends to the default-argument constructor.
                constructor = Channel::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            }
            // For example, JSON with only channelCode and productId gives -1 and not 1 and not 8 =
            // -10. The bits for channelName, channelIcon, selected, currency and price stay set,
            // so those take their declared defaults.
            constructor!!.newInstance(
                channelCode,
                channelName,
                channelIcon,
                productId,
                selected,
                currency,
                price,
                i,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Channel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channelCode")
        nullableStringAdapter.toJson(writer, value_.channelCode)
        writer.name("channelName")
        nullableStringAdapter.toJson(writer, value_.channelName)
        writer.name("channelIcon")
        nullableStringAdapter.toJson(writer, value_.channelIcon)
        writer.name("productId")
        nullableLongAdapter.toJson(writer, value_.productId)
        writer.name("selected")
        booleanAdapter.toJson(writer, value_.selected)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value_.currency)
        writer.name("price")
        nullableStringAdapter.toJson(writer, value_.price)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(29) { append("GeneratedJsonAdapter(").append("Channel").append(')') }
}
