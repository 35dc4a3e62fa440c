/*
 * Parses and writes LanguageItem JSON with four string fields. It tracks which fields appeared in
 * a bit mask, so absent fields fall back to the constructor's empty-string defaults.
 */
package com.netease.cloudmusic.live.ilanguage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LanguageItemJsonAdapter(moshi: Moshi) : JsonAdapter<LanguageItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("android", "server", "front", "name")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "android")
    /**
     * The cached reflective constructor is volatile, so other threads see it once set. If two
     * threads race, the lookup simply runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<LanguageItem>? = null

    override fun fromJson(reader: JsonReader): LanguageItem {
        var android: String? = null
        var server: String? = null
        var front: String? = null
        var name: String? = null
        // The mask starts with all bits set. Bits 0 to 3 stand for android, server, front and
        // name, and reading a field clears its bit, so a bit still set means that field uses its
        // default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    android = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("android", "android", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    server = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("server", "server", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    front = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("front", "front", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When all four fields are present, the low four bits of -1 are cleared, giving -16, and
        // the plain constructor runs. Otherwise, for example with only android and name present,
        // the mask is -10. Bits 1 and 2 stay set, so the synthetic defaults constructor gives
        // server and front empty strings.
        return if (mask == -16) {
            LanguageItem(android as String, server as String, front as String, name as String)
        } else {
            val localConstructor = constructorRef ?: LanguageItem::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The mask tells the defaults constructor which arguments to replace. The null
            // arguments passed for missing fields are ignored there.
            localConstructor.newInstance(android, server, front, name, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: LanguageItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("android")
        stringAdapter.toJson(writer, value_.android)
        writer.name("server")
        stringAdapter.toJson(writer, value_.server)
        writer.name("front")
        stringAdapter.toJson(writer, value_.front)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("LanguageItem").append(')')
    }
}
