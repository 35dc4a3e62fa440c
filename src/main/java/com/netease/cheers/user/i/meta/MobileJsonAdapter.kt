/*
 * Converts Mobile to and from JSON with Moshi. fromJson matches each key against a fixed name
 * table, decodes values with two shared delegate adapters and clears one mask bit per key seen.
 * The final mask chooses between the primary constructor and a cached reflected defaults
 * constructor. toJson always writes all seven keys in declaration order.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MobileJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Mobile>() {

  /**
   * Name order here fixes the index selectName returns and each property's mask bit; for example,
   * index 4, mobileStr, is bit 0x10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "number", "empty", "china",
      "mobileStr", "mobileStrWithCode", "sensitiveMobile")

  /**
   * One delegate serves all five string properties; "code" is only the name passed to Moshi for
   * this lookup.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "empty")

  @Volatile
  private var constructorRef: Constructor<Mobile>? = null

  override fun fromJson(reader: JsonReader): Mobile {
    var code: String? = null
    var number: String? = null
    var empty: Boolean = false
    var china: Boolean = false
    var mobileStr: String? = null
    var mobileStrWithCode: String? = null
    var sensitiveMobile: String? = null
    // One bit per property; a cleared bit means the property was present in the JSON.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          number = nullableStringAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          // A JSON null for a non-null Boolean property is rejected with the error built by
          // Util.unexpectedNull instead of becoming false.
          empty = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("empty", "empty",
              reader)
          mask = mask and 4.inv()
        }
        3 -> {
          china = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("china", "china",
              reader)
          mask = mask and 8.inv()
        }
        4 -> {
          mobileStr = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          mobileStrWithCode = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          sensitiveMobile = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // A document with all seven keys clears bits 0 to 6, turning -1 into -128; any missing key
    // leaves its bit set and fails the check below. A repeated key keeps its last value.
    reader.endObject()
    // Every property was read: call the primary constructor directly.
    if (mask == -128) {
      return Mobile(
          code = code,
          number = number,
          empty = empty,
          china = china,
          mobileStr = mobileStr,
          mobileStrWithCode = mobileStrWithCode,
          sensitiveMobile = sensitiveMobile
      )
    }
    // Otherwise let the synthetic defaults constructor fill in the missing properties.
    val localConstructor: Constructor<Mobile> = this.constructorRef
        ?: Mobile::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Bits still set in mask tell the Kotlin defaults constructor which arguments to replace with
    // declared defaults; for example, JSON lacking only "china" leaves mask at -120, so china
    // becomes false. The trailing null fills the marker parameter.
    return localConstructor.newInstance(code, number, empty, china, mobileStr, mobileStrWithCode,
        sensitiveMobile, mask, null)
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: Mobile?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("number")
    nullableStringAdapter.toJson(writer, value_.number)
    writer.name("empty")
    booleanAdapter.toJson(writer, value_.empty)
    writer.name("china")
    booleanAdapter.toJson(writer, value_.china)
    writer.name("mobileStr")
    nullableStringAdapter.toJson(writer, value_.mobileStr)
    writer.name("mobileStrWithCode")
    nullableStringAdapter.toJson(writer, value_.mobileStrWithCode)
    writer.name("sensitiveMobile")
    nullableStringAdapter.toJson(writer, value_.sensitiveMobile)
    writer.endObject()
  }

  /**
   * Capacity 28 is the exact length of "GeneratedJsonAdapter(Mobile)".
   */
  override fun toString(): String = buildString(28) {
    append("GeneratedJsonAdapter(").append("Mobile").append(')')
  }
}
