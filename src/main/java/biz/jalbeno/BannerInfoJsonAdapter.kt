/*
 * Converts BannerInfo to and from JSON with Moshi by matching field names. Reading walks the
 * object once, keeps each known field in a nullable local, and skips unknown names. It then builds
 * the object: a missing bannerId, type or position throws, and a missing text field becomes empty.
 * Writing emits all seven fields in a fixed order.
 */
package biz.jalbeno

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BannerInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BannerInfo>() {
    /**
     * Positions here are the indexes that selectName returns, so the when branches 0 to 6 must
     * follow this order; -1 means an unlisted name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "bannerId", "type", "position",
        "picture", "description", "content", "subContent"
    )

    /**
     * Shared by all five string fields; the last argument only names the field in error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "bannerId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "type")

    override fun fromJson(reader: JsonReader): BannerInfo {
        reader.beginObject()
        var bannerId: String? = null
        var type: Int? = null
        var position: Int? = null
        var picture: String? = null
        var description: String? = null
        var content: String? = null
        var subContent: String? = null

        // If a key repeats, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bannerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bannerId", "bannerId", reader)
                1 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type", "type", reader)
                2 -> position = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "position", "position", reader)
                // An explicit JSON null throws here; only an absent key falls back to the empty
                // string when the object is built.
                3 -> picture = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "picture", "picture", reader)
                4 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "description", "description", reader)
                5 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "content", "content", reader)

                6 -> subContent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "subContent", "subContent", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run after endObject, so a required field is found missing only once the whole
        // object has been read; for {"bannerId":"a","type":1}, position stays null and
        // missingProperty is thrown.
        return BannerInfo(
            bannerId = bannerId ?: throw Util.missingProperty("bannerId", "bannerId", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            position = position ?: throw Util.missingProperty("position", "position", reader),
            picture = picture ?: "",
            description = description ?: "",
            content = content ?: "",
            subContent = subContent ?: ""
        )
    }

    override fun toJson(writer: JsonWriter, value_: BannerInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        // Every field is written, empty strings included, so the output always has seven keys.
        writer.name("bannerId")
        stringAdapter.toJson(writer, value_.bannerId)

        writer.name("type")
        intAdapter.toJson(writer, value_.type)

        writer.name("position")
        intAdapter.toJson(writer, value_.position)

        writer.name("picture")
        stringAdapter.toJson(writer, value_.picture)

        writer.name("description")
        stringAdapter.toJson(writer, value_.description)

        writer.name("content")
        stringAdapter.toJson(writer, value_.content)

        writer.name("subContent")
        stringAdapter.toJson(writer, value_.subContent)

        writer.endObject()
    }

    /**
     * The 32 only presizes the builder; the result is GeneratedJsonAdapter(BannerInfo).
     */
    override fun toString() = buildString(32) {
        append("GeneratedJsonAdapter(").append("BannerInfo").append(')')
    }
}
