package com.netease.appcommon.widget

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Converts CommonHonorMeta to and from a JSON object. fromJson matches keys by index (0 is
 * honorUrl, 1 is title), skips unknown keys, and throws JsonDataException through
 * Util.unexpectedNull when either field is an explicit null. mask0 starts at -1, and each field
 * that is found clears its bit. If both are found, giving 0xfffffffc, the plain constructor is
 * used; otherwise a default-argument constructor is looked up once by reflection, cached in the
 * volatile field, and invoked with the mask so that missing fields fall back to "". For example,
 * JSON holding only title leaves mask0 at 0xfffffffd, so honorUrl defaults. toJson always writes
 * both fields and throws NullPointerException for a null value.
 */
class CommonHonorMetaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommonHonorMeta>() {
  private val options: JsonReader.Options = JsonReader.Options.of("honorUrl",
      "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "honorUrl")

  @Volatile
  private var constructorRef: Constructor<CommonHonorMeta>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CommonHonorMeta").append(')')
  }

  override fun fromJson(reader: JsonReader): CommonHonorMeta {
    var honorUrl: String? = null
    var title: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          honorUrl = stringAdapter.fromJson(reader)
          if (honorUrl == null) {
            throw Util.unexpectedNull("honorUrl", "honorUrl", reader)
          }

          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }

          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffc.toInt()) {
      return CommonHonorMeta(
          honorUrl = honorUrl!!,
          title = title!!
      )
    }
    val localConstructorRef = constructorRef
    val constructor: Constructor<CommonHonorMeta> = localConstructorRef ?:
        CommonHonorMeta::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { constructorRef = it }
    return constructor.newInstance(
        honorUrl,
        title,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommonHonorMeta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("honorUrl")
    stringAdapter.toJson(writer, value_.honorUrl)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
