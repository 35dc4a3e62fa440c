/*
 * Reads and writes ApiPage as a JSON object with the keys size, cursor, more and recordCount for
 * Moshi. fromJson collects each known field and records in mask0 which default-valued constructor
 * parameters the JSON supplied. It then builds the object either directly or through the Kotlin
 * synthetic defaults constructor, which is looked up once and cached. recordCount is not a
 * constructor parameter, so it is assigned after construction, and only when its key appeared.
 */
package com.netease.cloudmusic.common.ktxmvvm.paging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiPageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiPage>() {
  /**
   * The index order here is what selectName returns and what the when branches switch on: 0 size,
   * 1 cursor, 2 more, 3 recordCount.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("size", "cursor", "more",
      "recordCount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "size")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cursor")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "more")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "recordCount")

  @Volatile
  private var constructorRef: Constructor<ApiPage>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"ApiPage"})"

  override fun fromJson(reader: JsonReader): ApiPage {
    var size: Int? = 0
    var cursor: String? = null
    var more: Boolean? = false
    // Each cleared bit marks a default-valued parameter that the JSON supplied: bit 0 for size and
    // bit 2 for more. Bit 1 (cursor) has no default and stays set.
    var mask0 = -1
    var recordCount: Int? = null
    // A separate flag lets an explicit JSON null overwrite the field's initial 0, while an absent
    // key keeps it.
    var recordCount_isSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          size = intAdapter.fromJson(reader)
          if (size == null) {
              throw Util.unexpectedNull("size", "size", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> cursor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor",
            "cursor", reader)
        2 -> {
          more = booleanAdapter.fromJson(reader)
          if (more == null) {
              throw Util.unexpectedNull("more", "more", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          recordCount = nullableIntAdapter.fromJson(reader)
          recordCount_isSet = true
        }
      }
    }
    reader.endObject()
    // 0xfffffffa is -1 with bits 0 and 2 cleared, meaning both size and more were present and no
    // defaults are needed. For example, JSON with only cursor leaves mask0 at -1 and takes the
    // reflective path.
    return if (mask0 == 0xfffffffa.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ApiPage(
          size = size!!,
          cursor = cursor ?: throw Util.missingProperty("cursor", "cursor", reader),
          more = more!!
      ).apply {
        if (recordCount_isSet) {
          this.recordCount = recordCount
        }
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ApiPage> = this.constructorRef ?:
          ApiPage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Absent size and more still hold their placeholder values; the synthetic constructor
      // ignores them for set mask bits and applies the ApiPage defaults instead.
      localConstructor.newInstance(
          size,
          cursor ?: throw Util.missingProperty("cursor", "cursor", reader),
          more,
          mask0,
          null
      ).apply {
        if (recordCount_isSet) {
          this.recordCount = recordCount
        }
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiPage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("size")
    intAdapter.toJson(writer, value_.size)
    writer.name("cursor")
    stringAdapter.toJson(writer, value_.cursor)
    writer.name("more")
    booleanAdapter.toJson(writer, value_.more)
    writer.name("recordCount")
    nullableIntAdapter.toJson(writer, value_.recordCount)
    writer.endObject()
  }
}
