/*
 * Converts FollowInfo to and from a three-key JSON object. Every field is nullable, so fromJson
 * never throws for a missing or null key, and both cases yield null. toJson names all three keys
 * in order.
 */
package com.netease.live.im.contact

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * GENERATED CODE for [FollowInfo], do not modify.
 */
class FollowInfoJsonAdapter(moshi: Moshi) : JsonAdapter<FollowInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("followed", "mutual", "remarkName")

  /**
   * Shared by followed and mutual; javaObjectType requests the boxed Boolean, so a JSON null is
   * accepted.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "followed")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "remarkName")

  override fun fromJson(reader: JsonReader): FollowInfo {
    var followed: Boolean? = null
    var mutual: Boolean? = null
    var remarkName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns -1 for keys not in options; for example, {"mutual":true,"x":1} gives followed
      // null, mutual true and remarkName null.
      when (reader.selectName(options)) {
        0 -> followed = nullableBooleanAdapter.fromJson(reader)
        1 -> mutual = nullableBooleanAdapter.fromJson(reader)
        2 -> remarkName = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No defaults apply here, since every constructor default is null as well.
    return FollowInfo(
        followed = followed,
        mutual = mutual,
        remarkName = remarkName
    )
  }

  override fun toJson(writer: JsonWriter, value: FollowInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("followed")
    nullableBooleanAdapter.toJson(writer, value.followed)
    writer.name("mutual")
    nullableBooleanAdapter.toJson(writer, value.mutual)
    writer.name("remarkName")
    nullableStringAdapter.toJson(writer, value.remarkName)
    writer.endObject()
  }

  /**
   * 32 equals the length of GeneratedJsonAdapter(FollowInfo): 21 + 10 + 1.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("FollowInfo").append(')')
    }
}
