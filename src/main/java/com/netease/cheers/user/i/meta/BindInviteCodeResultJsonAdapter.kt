/*
 * Converts BindInviteCodeResult to and from JSON objects with Moshi. It hands each value to a
 * nullable String or Int adapter, and it takes both adapters from the Moshi instance at
 * construction. Reading matches keys against a fixed option list and skips all others. Writing
 * always emits both keys in the same order.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BindInviteCodeResultJsonAdapter(moshi: Moshi) : JsonAdapter<BindInviteCodeResult>() {
  /**
   * The key order here fixes indexes 0 and 1 used in fromJson, so reordering it without changing
   * the when branches would swap the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("targetUserId", "type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "targetUserId")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "type")

  override fun fromJson(reader: JsonReader): BindInviteCodeResult {
    var targetUserId: String? = null
    var type: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> targetUserId = nullableStringAdapter.fromJson(reader)
        1 -> type = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key missing from the input leaves its field null, so {} yields both fields null.
    return BindInviteCodeResult(
        targetUserId = targetUserId,
        type = type
    )
  }

  override fun toJson(writer: JsonWriter, value_: BindInviteCodeResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("targetUserId")
    nullableStringAdapter.toJson(writer, value_.targetUserId)
    writer.name("type")
    nullableIntAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("BindInviteCodeResult").append(')')
    }
}
