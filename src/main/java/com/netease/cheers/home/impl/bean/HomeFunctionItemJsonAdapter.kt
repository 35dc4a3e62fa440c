/*
 * Converts HomeFunctionItem to and from JSON objects keyed name, type, description,
 * backgroundImage and jumpUrl, using one shared nullable-string adapter for all five and skipping
 * any other key. fromJson tracks in a bit mask which keys appeared. If all five did, it calls the
 * constructor directly. Otherwise it calls the Kotlin default-argument constructor, looked up once
 * by reflection and cached, so absent fields take their defaults. Either path runs the
 * constructor, so formatBackgroundImage is derived from whatever backgroundImage was read. toJson
 * writes all five keys, nulls included, but never formatBackgroundImage.
 */
package com.netease.cheers.home.impl.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomeFunctionItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HomeFunctionItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "description",
            "backgroundImage", "jumpUrl")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    /**
     * Volatile, so a constructor cached by one thread is seen by the others; two threads may both
     * look it up, with equivalent results.
     */
    @Volatile
    private var constructorRef: Constructor<HomeFunctionItem>? = null

    override fun fromJson(reader: JsonReader): HomeFunctionItem {
        var name: String? = null
        var type: String? = null
        var description: String? = null
        var backgroundImage: String? = null
        var jumpUrl: String? = null
        // Each read clears one bit, from name at bit 0 through jumpUrl at bit 4; bits still set
        // mark the parameters that the default-argument constructor must fill in.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    backgroundImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    jumpUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Reading all five fields leaves 0xffffffe0. For example, JSON with only name and jumpUrl
        // leaves 0xffffffee, so type, description and backgroundImage take their defaults.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are provided, so we can return a new instance directly

            return HomeFunctionItem(
                    name = name,
                    type = type,
                    description = description,
                    backgroundImage = backgroundImage,
                    jumpUrl = jumpUrl
            )
        }

        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<HomeFunctionItem> = this.constructorRef ?: HomeFunctionItem::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it 
        }
        // The trailing null fills the DefaultConstructorMarker parameter that Kotlin's synthetic
        // default-argument constructor requires.
        return localConstructor.newInstance(
                name, // 0
                type, // 1
                description, // 2
                backgroundImage, // 3
                jumpUrl, // 4
                mask0, // 5
        null // 6
        )
    }

    override fun toJson(writer: JsonWriter, value: HomeFunctionItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("backgroundImage")
        nullableStringAdapter.toJson(writer, value.backgroundImage)
        writer.name("jumpUrl")
        nullableStringAdapter.toJson(writer, value.jumpUrl)
        writer.endObject()
    }

    /**
     * The capacity of 38 equals the length of the built string.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("HomeFunctionItem").append(')') }
}
