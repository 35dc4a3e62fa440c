/*
 * Reads and writes WebConfigExtra's single boolean and keeps the Kotlin default when the key is
 * absent. fromJson records which properties were seen in a bitmask. If the flag was present, it
 * calls the constructor directly. Otherwise it passes the mask to the synthetic defaults
 * constructor, which it finds by reflection and caches.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebConfigExtraJsonAdapter(moshi: Moshi) : JsonAdapter<WebConfigExtra>() {

    /**
     * Volatile so that a constructor cached by one thread is visible to others; concurrent first
     * calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<WebConfigExtra>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("enableHttpRangeRequest")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enableHttpRangeRequest")

    override fun fromJson(reader: JsonReader): WebConfigExtra {
        var enableHttpRangeRequest = false
        // Bit 0 stays set while the property is absent, so the default value is used
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enableHttpRangeRequest = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableHttpRangeRequest", "enableHttpRangeRequest", reader)
                    // Clearing bit 0 turns -1 into -2, which marks the value as supplied.
                    mask = mask and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"enableHttpRangeRequest":true} ends with mask -2 and skips reflection,
        // while {} leaves mask at -1.
        if (mask == -2) {
            return WebConfigExtra(enableHttpRangeRequest = enableHttpRangeRequest)
        }
        val localConstructor = this.constructorRef
                ?: WebConfigExtra::class.java.getDeclaredConstructor(
                        Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The false placeholder is ignored because the set mask bit makes the constructor apply
        // the declared default; null fills the marker parameter.
        return localConstructor.newInstance(enableHttpRangeRequest, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: WebConfigExtra?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("enableHttpRangeRequest")
        booleanAdapter.toJson(writer, value_.enableHttpRangeRequest)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(36)
            .append("GeneratedJsonAdapter(")
            .append("WebConfigExtra")
            .append(')')
            .toString()

}
