/*
 * Reads and writes SimpleMediaInfo as JSON for Moshi. fromJson matches each key against a fixed
 * option table, decodes the value with a per-type delegate adapter and builds the object only
 * after the whole JSON object is read. toJson writes the five keys in a fixed order through the
 * same delegates.
 */
package com.netease.cheers.gallery

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SimpleMediaInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SimpleMediaInfo>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "path", "videoDuration",
      "width", "height")

  /**
   * type is non-nullable in the model, so fromJson treats a null from this delegate as an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "path")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "videoDuration")

  /**
   * Shared by width and height, since both are optional integers.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "width")

  public override fun fromJson(reader: JsonReader): SimpleMediaInfo {
    // Every field starts as null so that a key absent from the JSON can be told apart after the
    // loop.
    var type: String? = null
    var path: String? = null
    var videoDuration: Long? = null
    var width: Int? = null
    var height: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of a known key in options, or -1 for any other name.
      when (reader.selectName(options)) {
        // An explicit JSON null for type fails here with unexpectedNull, while a missing type key
        // fails later with missingProperty.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> path = nullableStringAdapter.fromJson(reader)
        2 -> videoDuration = nullableLongAdapter.fromJson(reader)
        3 -> width = nullableIntAdapter.fromJson(reader)
        4 -> height = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping only the name would leave the value to be read as the next key, so both must
          // be skipped.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Optional fields left unset stay null; for example {"type":"image"} yields null path,
    // videoDuration, width and height.
    return SimpleMediaInfo(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        path = path,
        videoDuration = videoDuration,
        width = width,
        height = height
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SimpleMediaInfo?) {
    // This adapter rejects a null value outright; callers that need to write null must wrap it
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("path")
    nullableStringAdapter.toJson(writer, value_.path)
    writer.name("videoDuration")
    nullableLongAdapter.toJson(writer, value_.videoDuration)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value_.width)
    writer.name("height")
    nullableIntAdapter.toJson(writer, value_.height)
    writer.endObject()
  }

  /**
   * The capacity 37 fits the result exactly: "GeneratedJsonAdapter(" is 21 characters,
   * "SimpleMediaInfo" 15 and ")" 1.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SimpleMediaInfo").append(')')
  }
}
