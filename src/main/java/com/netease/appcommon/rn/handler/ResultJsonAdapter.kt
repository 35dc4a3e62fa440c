/*
 * Converts Result to and from a JSON object with the keys list and more. Each value goes through a
 * Moshi adapter that is resolved once, in the constructor. Reading walks every field of the
 * object, skips unknown names, and then checks that both keys were seen before it builds the
 * Result. Writing always emits list before more.
 */
package com.netease.appcommon.rn.handler

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ResultJsonAdapter(moshi: Moshi) : JsonAdapter<Result>() {
  /**
   * selectName returns the index of a name in this list, so 0 means list and 1 means more.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("list", "more")

  private val listOfSessionAdapter: JsonAdapter<List<Session>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Session::class.java),
      emptySet(), "list")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "more")

  override fun fromJson(reader: JsonReader): Result {
    reader.beginObject()
    var list: List<Session>? = null
    var more: Boolean? = null
    while(reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one. An explicit JSON null
      // for either key throws at once instead of being stored.
      when(reader.selectName(options)) {
        0 -> {
          list = listOfSessionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list",
              reader)
        }
        1 -> {
          more = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("more", "more",
              reader)
        }
        -1 -> {
          // An unknown name gives -1, and both the name and its value must be skipped to keep the
          // reader aligned on the next field.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()

    // These checks run after endObject, so the whole object is consumed before a missing key is
    // reported.
    if (list == null) {
      throw Util.missingProperty("list", "list", reader)
    }

    if (more == null) {
      throw Util.missingProperty("more", "more", reader)
    }

    return Result(list, more)
  }

  /**
   * A null value throws, so callers that need nullable output must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Result?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("list")

    listOfSessionAdapter.toJson(writer, value_.list)

    writer.name("more")

    booleanAdapter.toJson(writer, value_.more)

    writer.endObject()
  }

  override fun toString(): String {
    return StringBuilder(28)
        .append("GeneratedJsonAdapter(")
        .append("Result")
       .append(')')
       .toString()
  }
}
