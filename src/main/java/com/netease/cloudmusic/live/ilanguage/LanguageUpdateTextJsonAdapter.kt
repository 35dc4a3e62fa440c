/*
 * Converts LanguageUpdateText to and from a JSON object with the string fields "title", "content"
 * and "confirm". fromJson matches each name by its index in the options table and rejects an
 * explicit null. It also clears one bit of a mask for each field it reads. If all three fields
 * were read, it calls the constructor directly; otherwise it calls, by reflection, a constructor
 * that also takes the mask and a marker, and caches that constructor. toJson always writes all
 * three fields in a fixed order and refuses a null value.
 */
package com.netease.cloudmusic.live.ilanguage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LanguageUpdateTextJsonAdapter(moshi: Moshi) : JsonAdapter<LanguageUpdateText>() {
    /**
     * The order of these names fixes the indices 0, 1 and 2 that selectName returns in fromJson;
     * reordering them would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "content", "confirm")

    /**
     * One String adapter serves all three fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "title")

    /**
     * Volatile, so a constructor found on one thread is seen by others; two threads racing here
     * only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LanguageUpdateText>? = null

    override fun fromJson(reader: JsonReader): LanguageUpdateText {
        var title: String? = null
        var content: String? = null
        var confirm: String? = null
        // Starts as all ones, and reading field i clears bit i. After all three fields are read
        // the mask is 0xfffffff8 (-8); any bit still set marks a field absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        // An explicit JSON null fails here instead of being treated as a missing
                        // field.
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    content = stringAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    confirm = stringAdapter.fromJson(reader)
                    if (confirm == null) {
                        throw Util.unexpectedNull("confirm", "confirm", reader)
                    }
                    mask0 = mask0 and 0x4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: JSON with only title and content gives -1 and ~1 and ~2 = 0xfffffffc, not
        // 0xfffffff8. The reflective branch runs with bit 0x4 still set, marking confirm as
        // absent.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            LanguageUpdateText(
                title = title as String,
                content = content as String,
                confirm = confirm as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<LanguageUpdateText> =
                this.constructorRef ?:
                LanguageUpdateText::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java,Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter of the looked-up constructor.
            localConstructor.newInstance(
            title,
            content,
            confirm,
            mask0,
            null
        )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LanguageUpdateText?) {
        if (value_ == null) {
            // A nullable value must be written through nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("confirm")
        stringAdapter.toJson(writer, value_.confirm)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(40).apply {
            append("GeneratedJsonAdapter(").append("LanguageUpdateText").append(')')
        }.toString()
}
