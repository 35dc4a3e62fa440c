/*
 * Reads and writes ResultV2 as a JSON object whose single key, result, maps string keys to Session
 * objects. It uses a map adapter resolved once, at construction. Unknown keys are skipped. A
 * missing or null result throws instead of yielding an empty map.
 */
package com.netease.appcommon.rn.handler

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ResultV2JsonAdapter(moshi: Moshi) : JsonAdapter<ResultV2>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result")

  private val mapOfStringSessionAdapter: JsonAdapter<Map<String, Session>> =
      moshi.adapter(
          Types.newParameterizedType(Map::class.java, String::class.java, Session::class.java),
      emptySet(), "result")

  override fun fromJson(reader: JsonReader): ResultV2 {
    reader.beginObject()
    var result: Map<String, Session>? = null
    while(reader.hasNext()) {
      when(reader.selectName(options)) {
        0 -> {
          // Index 0 is the only known name, and a duplicate result key keeps its last value.
          result = mapOfStringSessionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result",
              "result", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()

    // This check runs after endObject, so the whole object is read before a missing result is
    // reported.
    if (result == null) {
      throw Util.missingProperty("result", "result", reader)
    }

    return ResultV2(result)
  }

  /**
   * A null value throws, so nullable output needs nullSafe(). The output object always holds
   * exactly one key.
   */
  override fun toJson(writer: JsonWriter, value_: ResultV2?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("result")

    mapOfStringSessionAdapter.toJson(writer, value_.result)

    writer.endObject()
  }

  override fun toString(): String {
    return StringBuilder(30)
        .append("GeneratedJsonAdapter(")
        .append("ResultV2")
       .append(')')
       .toString()
  }
}
