/*
 * Converts WebAppConfigResult to and from JSON with Moshi. fromJson requires success, config and
 * source, and treats message as optional with its declared default of an empty string. gray is
 * applied after construction. The mask tracks only message, the one constructor parameter with a
 * default, and it decides between the direct constructor and the cached reflective defaults
 * constructor. toJson writes all five names, gray included.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebAppConfigResultJsonAdapter(moshi: Moshi) : JsonAdapter<WebAppConfigResult>() {
    @Volatile
    private var constructorRef: Constructor<WebAppConfigResult>? = null

    /**
     * The index of each name here is the when branch in fromJson that handles it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "config", "source",
            "message", "gray")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "success")

    /**
     * Shared by config and gray, which are both WebAppConfig values.
     */
    private val webAppConfigAdapter: JsonAdapter<WebAppConfig> = moshi.adapter(WebAppConfig::class.java, emptySet(),
            "config")

    /**
     * Shared by source and message, which are both non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "source")

    override fun fromJson(reader: JsonReader): WebAppConfigResult {
        var success: Boolean? = null
        var config: WebAppConfig? = null
        var source: String? = null
        var message: String? = null
        var gray: WebAppConfig? = null
        reader.beginObject()
        // Only bit 3, for message as the fourth constructor parameter, is ever cleared.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for any known name throws here; a missing required name is
                // caught only after the loop, through missingProperty.
                0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                        "success", reader)
                1 -> config = webAppConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("config",
                        "config", reader)
                2 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source",
                        "source", reader)
                3 -> {
                    message = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("message", "message", reader)
                    mask = mask and 8.inv()
                }
                4 -> gray = webAppConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gray",
                        "gray", reader)
            }
        }
        reader.endObject()
        val localMessage = message
        // -9 is -1 with only bit 3 cleared, meaning message was present, so the cast of
        // localMessage cannot meet null.
        return if (mask == -9) {
            // All parameters with defaults are set, invoke the constructor directly

            WebAppConfigResult(
                    success = success ?: throw Util.missingProperty("success", "success", reader),
                    config = config ?: throw Util.missingProperty("config", "config", reader),
                    source = source ?: throw Util.missingProperty("source", "source", reader),
                    message = localMessage as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("unchecked_cast")
            val localConstructor = constructorRef ?: WebAppConfigResult::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    WebAppConfig::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .apply { constructorRef = this }
            // In this branch message was absent, so localMessage is null and bit 3 of the mask is
            // still set, which makes the defaults constructor use "" for message; missing required
            // fields still throw.
            localConstructor.newInstance(success ?: throw Util.missingProperty("success", "success", reader),
                    config ?: throw Util.missingProperty("config", "config", reader),
                    source ?: throw Util.missingProperty("source", "source", reader), localMessage,
                    mask, null)
        }.apply {
            // When gray was absent, it keeps the NONE value set by the class.
            this.gray = gray ?: this.gray
        }
    }

    override fun toJson(writer: JsonWriter, value_: WebAppConfigResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("config")
        webAppConfigAdapter.toJson(writer, value_.config)
        writer.name("source")
        stringAdapter.toJson(writer, value_.source)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        // gray is written even though it is not a constructor argument, so reading the output back
        // through fromJson restores it.
        writer.name("gray")
        webAppConfigAdapter.toJson(writer, value_.gray)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WebAppConfigResult)"
}
