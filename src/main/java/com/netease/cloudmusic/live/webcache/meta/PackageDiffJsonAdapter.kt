/*
 * Reads and writes PackageDiff as a JSON object through Moshi. fromJson walks the object's names,
 * matches each against the options table and reads each value with the matching delegate adapter.
 * It constructs PackageDiff after endObject, and toJson emits url, size and md5 in that order.
 * Only url is required: it must appear and be non-null, while size and md5 may be absent or null.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

@Suppress("NullableBooleanElvis", "UNCHECKED_CAST", "DEPRECATION")
public class PackageDiffJsonAdapter(moshi: Moshi) : JsonAdapter<PackageDiff>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "size",
    "md5")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * The boxed Long type lets a JSON null size come back as null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "size")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "md5")

    public override fun fromJson(reader: JsonReader): PackageDiff {
        var url: String? = null
        var size: Long? = null
        var md5: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null url fails right here with unexpectedNull, before the rest of
                // the object is read.
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> size = nullableLongAdapter.fromJson(reader)
                2 -> md5 = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value are skipped, so the reader stays on a name
                    // boundary for the next hasNext check.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A url never seen in the object throws missingProperty; for example, {"size":5} fails
        // even though size was parsed.
        return PackageDiff(
            url = url ?: throw Util.missingProperty("url", "url", reader),
            size = size,
            md5 = md5
        )
    }

    public override fun toJson(writer: JsonWriter, `value`: PackageDiff?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, `value`.url)
        writer.name("size")
        nullableLongAdapter.toJson(writer, `value`.size)
        writer.name("md5")
        nullableStringAdapter.toJson(writer, `value`.md5)
        writer.endObject()
    }

    /**
     * 33 is 21 characters for "GeneratedJsonAdapter(", 11 for "PackageDiff" and 1 for ")".
     */
    public override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("PackageDiff").append(')')
    }
}
