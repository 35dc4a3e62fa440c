/*
 * Converts GiftInBind to and from a JSON object through Moshi. fromJson reads keys in any order
 * into nullable locals and builds the object only after the JSON object closes. toJson always
 * writes all six keys in a fixed order. Both directions share the delegate adapters fetched from
 * Moshi at construction.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GiftInBindJsonAdapter(moshi: Moshi) : JsonAdapter<GiftInBind>() {
  /**
   * Indices 0 to 5 here are the branch numbers in fromJson's when, so reordering these names would
   * route values to the wrong fields.
   */
  private val options = JsonReader.Options.of("id", "name", "worthUnit", "imgUrl", "resValue", "desc")
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "worthUnit")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "imgUrl")
  /**
   * A missing id, worthUnit or imgUrl throws; a missing resValue or desc falls back to the
   * constructor's empty-string default.
   */
  override fun fromJson(reader: JsonReader): GiftInBind {
    reader.beginObject()
    var id: Long? = null
    var name: String? = null
    var worthUnit: Int? = null
    var imgUrl: String? = null
    var resValue: String? = null
    var desc: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a non-null field throws here rather than leaving the local
        // null, which would later look like a missing key.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> worthUnit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("worthUnit", "worthUnit", reader)
        3 -> imgUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imgUrl", "imgUrl", reader)
        // resValue may be absent, but if present it must not be null, since null here throws
        // unexpectedNull.
        4 -> resValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resValue", "resValue", reader)
        5 -> desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desc", "desc", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A local that is still null at this point means its key never appeared, which is reported as
    // missingProperty.
    return GiftInBind(
        id ?: throw Util.missingProperty("id", "id", reader),
        name,
        worthUnit ?: throw Util.missingProperty("worthUnit", "worthUnit", reader),
        imgUrl ?: throw Util.missingProperty("imgUrl", "imgUrl", reader),
        resValue ?: "",
        desc ?: ""
      )
  }

  /**
   * A null value is rejected; to write JSON null, callers wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: GiftInBind?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("worthUnit")
    intAdapter.toJson(writer, value.worthUnit)
    writer.name("imgUrl")
    stringAdapter.toJson(writer, value.imgUrl)
    writer.name("resValue")
    stringAdapter.toJson(writer, value.resValue)
    writer.name("desc")
    stringAdapter.toJson(writer, value.desc)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(GiftInBind)"

}
