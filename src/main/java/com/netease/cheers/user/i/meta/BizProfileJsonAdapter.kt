/*
 * Reads and writes BizProfile as JSON with Moshi without carrying any data. The option list is
 * empty, so fromJson skips every name and value and returns a new BizProfile, and toJson writes
 * {}. Input such as {"a":1} therefore gives the same result as {}.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BizProfileJsonAdapter(moshi: Moshi) : JsonAdapter<BizProfile>() {
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): BizProfile {

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BizProfile(
    )
  }

  override fun toJson(writer: JsonWriter, value_: BizProfile?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("BizProfile").append(')')
    }
}
