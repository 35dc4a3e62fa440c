/*
 * Converts HomeTabItem to and from a JSON object with the string keys name and type, both handled
 * by one nullable String adapter from the given Moshi. fromJson tracks the keys it read in a bit
 * mask. When either key is absent, it falls back to a cached reflective defaults constructor, so
 * the missing field keeps its declared null default.
 */
package com.netease.cheers.home.impl.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomeTabItemJsonAdapter(moshi: Moshi) : JsonAdapter<HomeTabItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type")

    /**
     * One adapter serves both fields because each is a nullable String.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<HomeTabItem>? = null

    /**
     * 33 is the exact length: 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("HomeTabItem").append(')')
    }

    override fun fromJson(reader: JsonReader): HomeTabItem {
        var name: String? = null
        var type: String? = null
        // Bit 0 tracks name and bit 1 tracks type. A bit still set at the end means that key never
        // appeared, even if the other one did.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only with both keys read is mask0 0xfffffffc. JSON with only name leaves 0xfffffffd, so
        // the constructor sees bit 1 set and type stays null.
        return if (mask0 == 0xfffffffc.toInt()) {
            HomeTabItem(
                    name = name,
                    type = type
            )
        } else {
            val localConstructor: Constructor<HomeTabItem> = this.constructorRef ?:
            HomeTabItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                    name,
                    type,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: HomeTabItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
