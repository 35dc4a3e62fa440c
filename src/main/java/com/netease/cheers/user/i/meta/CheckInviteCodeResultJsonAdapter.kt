/*
 * Converts CheckInviteCodeResult to and from JSON with Moshi. It passes code, showInviteCode and
 * type to nullable String, Boolean and Int adapters, which are fetched once in the constructor.
 * fromJson walks the object key by key, fills the locals for known keys and skips the rest. toJson
 * writes all three keys in a fixed order.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CheckInviteCodeResultJsonAdapter(moshi: Moshi) : JsonAdapter<CheckInviteCodeResult>() {
  /**
   * Positions 0, 1 and 2 here must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "showInviteCode", "type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showInviteCode")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "type")

  /**
   * A key repeated in the input is read each time and the last value wins. Missing keys stay null,
   * so {"code":"x"} gives showInviteCode and type as null.
   */
  override fun fromJson(reader: JsonReader): CheckInviteCodeResult {
    var code: String? = null
    var showInviteCode: Boolean? = null
    var type: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = nullableStringAdapter.fromJson(reader)
        1 -> showInviteCode = nullableBooleanAdapter.fromJson(reader)
        2 -> type = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CheckInviteCodeResult(
        code = code,
        showInviteCode = showInviteCode,
        type = type
    )
  }

  override fun toJson(writer: JsonWriter, value_: CheckInviteCodeResult?) {
    // Null input throws rather than being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("showInviteCode")
    nullableBooleanAdapter.toJson(writer, value_.showInviteCode)
    writer.name("type")
    nullableIntAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CheckInviteCodeResult").append(')')
    }
}
