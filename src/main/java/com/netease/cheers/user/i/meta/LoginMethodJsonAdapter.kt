/*
 * Reads and writes LoginMethod as a JSON object of four integer keys (accountType, sort,
 * isShadowed and isFold), sharing one int adapter for all of them. fromJson marks each key it
 * reads by clearing a bit in a mask. It then uses the plain constructor when all four appeared, or
 * otherwise a reflectively found default-arguments constructor, cached in constructorRef, which
 * fills the missing ones from the class defaults.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [LoginMethod]'s generated JsonAdapter.
 */
class LoginMethodJsonAdapter(moshi: Moshi) : JsonAdapter<LoginMethod>() {
  private val options: JsonReader.Options = JsonReader.Options.of("accountType", "sort",
      "isShadowed", "isFold")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "accountType")

  @Volatile
  private var constructorRef: Constructor<LoginMethod>? = null

  override fun fromJson(reader: JsonReader): LoginMethod {
    var accountType: Int? = 0
    var sort: Int? = 0
    var isShadowed: Int? = 0
    var isFold: Int? = 0
    // Bits 0 to 3 follow the option order; reading only accountType and isFold clears bits 0 and
    // 3, giving 0xFFFFFFF6, so sort and isShadowed take defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for any of the four keys throws a JsonDataException naming the key and
          // path, instead of being replaced by a default.
          accountType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountType",
              "accountType", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          isShadowed = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isShadowed",
              "isShadowed", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          isFold = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFold", "isFold",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF0 means bits 0 to 3 are all cleared, so every key was read before the casts below.
    return if (mask0 == 0xFFFFFFF0.toInt()) {
      LoginMethod(
          accountType = accountType as Int,
          sort = sort as Int,
          isShadowed = isShadowed as Int,
          isFold = isFold as Int
      )
    } else {
      val localConstructor = constructorRef ?:
          LoginMethod::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }

      // The mask tells the constructor which parameters to replace with defaults, and the trailing
      // null fills the marker parameter.
      localConstructor.newInstance(
          accountType,
          sort,
          isShadowed,
          isFold,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LoginMethod?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountType")
    intAdapter.toJson(writer, value_.accountType)
    writer.name("sort")
    intAdapter.toJson(writer, value_.sort)
    writer.name("isShadowed")
    intAdapter.toJson(writer, value_.isShadowed)
    writer.name("isFold")
    intAdapter.toJson(writer, value_.isFold)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(" + "LoginMethod" + ")"
  }
}
