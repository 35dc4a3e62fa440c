/*
 * Converts FortuneCard to and from JSON objects with the keys maxIm, items and tags, reading each
 * through one shared nullable-string adapter and ignoring any other key. fromJson records in a bit
 * mask which keys appeared. When all three appeared, it calls the constructor directly. Otherwise
 * it calls the Kotlin default-argument constructor, looked up once by reflection and cached, so
 * missing fields get their declared defaults. toJson always writes all three keys, nulls included.
 */
package com.netease.cheers.home.impl.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FortuneCardJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FortuneCard>() {
    private val options: JsonReader.Options = JsonReader.Options.of("maxIm", "items", "tags")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "maxIm")

    @Volatile
    private var constructorRef: Constructor<FortuneCard>? = null

    override fun fromJson(reader: JsonReader): FortuneCard {
        var maxIm: String? = null
        var items: String? = null
        var tags: String? = null
        // Starts with every bit set. Each field that is read clears its own bit: maxIm is bit 0,
        // items bit 1 and tags bit 2. A bit still set later tells the default-argument constructor
        // to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    maxIm = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    items = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    tags = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // With all three bits cleared the mask is 0xfffffff8. For example, JSON holding only items
        // leaves 0xfffffffd, so maxIm and tags fall back to their defaults.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are provided, so we can return a new instance directly

            return FortuneCard(
                    maxIm = maxIm,
                    items = items,
                    tags = tags
            )
        }

        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<FortuneCard> = this.constructorRef ?: FortuneCard::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it 
        }
        return localConstructor.newInstance(
                maxIm, // 0
                items, // 1
                tags, // 2
                mask0, // 3
        null // 4
        )
    }

    override fun toJson(writer: JsonWriter, value: FortuneCard?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("maxIm")
        nullableStringAdapter.toJson(writer, value.maxIm)
        writer.name("items")
        nullableStringAdapter.toJson(writer, value.items)
        writer.name("tags")
        nullableStringAdapter.toJson(writer, value.tags)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("FortuneCard").append(')') }
}
