/*
 * Converts KeyVersion values to and from JSON objects through Moshi. fromJson matches each field
 * name against a fixed options table and reads each value with a delegate adapter for its type. It
 * builds KeyVersion once the object closes, and toJson writes all four fields in a fixed order.
 * version and url must be present and non-null, while size and md5 may be missing or null.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

@Suppress("NullableBooleanElvis", "UNCHECKED_CAST", "DEPRECATION")
public class KeyVersionJsonAdapter(moshi: Moshi) : JsonAdapter<KeyVersion>() {
    /**
     * selectName returns the index of the matched name, so 0 to 3 here must stay in step with the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version", "url", "size", "md5")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * javaObjectType asks for a boxed Long, so a JSON null size is read as null instead of
     * failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "size")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "md5")

    public override fun fromJson(reader: JsonReader): KeyVersion {
        var version: Long? = null
        var url: String? = null
        var size: Long? = null
        var md5: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A version that is present but null fails here with unexpectedNull, while an
                // absent version fails after the loop with missingProperty.
                0 ->
                    version = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
                    reader)
                1 ->
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                2 -> size = nullableLongAdapter.fromJson(reader)
                3 -> md5 = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a name appears twice, the last value read wins, because each branch overwrites its
        // local variable.
        return KeyVersion(
            version = version ?: throw Util.missingProperty("version", "version", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
            size = size,
            md5 = md5
        )
    }

    public override fun toJson(writer: JsonWriter, `value`: KeyVersion?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("version")
        longAdapter.toJson(writer, `value`.version)
        writer.name("url")
        stringAdapter.toJson(writer, `value`.url)
        writer.name("size")
        nullableLongAdapter.toJson(writer, `value`.size)
        writer.name("md5")
        nullableStringAdapter.toJson(writer, `value`.md5)
        writer.endObject()
    }

    /**
     * A capacity of 32 fits the label exactly: 21 characters for "GeneratedJsonAdapter(", 10 for
     * "KeyVersion" and 1 for ")".
     */
    public override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("KeyVersion").append(')')
    }
}
