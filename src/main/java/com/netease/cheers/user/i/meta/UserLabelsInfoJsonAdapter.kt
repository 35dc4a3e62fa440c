/*
 * Converts UserLabelsInfo to and from a JSON object with the keys basic and myTag, both decoded as
 * lists of UserLabelInfo by one shared delegate adapter. fromJson collects whichever keys appear,
 * skips the rest, then calls the constructor, which derives labelList; toJson writes only the two
 * lists, so labelList never appears in the output.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserLabelsInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserLabelsInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("basic",
        "myTag")

    private val nullableListOfUserLabelInfoAdapter: JsonAdapter<List<UserLabelInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UserLabelInfo::class.java), emptySet(),
            "basic")

    /**
     * Neither parameter has a default, so an absent key and an explicit null both arrive as null,
     * and no mask or reflective constructor is needed.
     */
    override fun fromJson(reader: JsonReader): UserLabelsInfo {
        var basic: List<UserLabelInfo>? = null
        var myTag: List<UserLabelInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> basic = nullableListOfUserLabelInfoAdapter.fromJson(reader)
                1 -> myTag = nullableListOfUserLabelInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserLabelsInfo(
            basic = basic,
            myTag = myTag
        )
    }

    override fun toJson(writer: JsonWriter, value: UserLabelsInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names are written even for null lists; the writer's serializeNulls setting decides
        // whether they appear.
        writer.name("basic")
        nullableListOfUserLabelInfoAdapter.toJson(writer, value.basic)
        writer.name("myTag")
        nullableListOfUserLabelInfoAdapter.toJson(writer, value.myTag)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("UserLabelsInfo").append(')') }
}
