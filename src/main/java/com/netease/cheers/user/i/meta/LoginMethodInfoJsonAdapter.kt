/*
 * Reads and writes LoginMethodInfo as a JSON object with keys loginTypeConfigList and configId,
 * using list and long adapters taken from Moshi. fromJson records the keys it saw in a bit mask.
 * It then uses the plain constructor when both keys appeared, or else a cached reflective
 * default-arguments constructor so that absent keys take the class defaults.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [LoginMethodInfo]'s generated JsonAdapter.
 */
class LoginMethodInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LoginMethodInfo>() {
  /**
   * selectName returns the index into this list, so the order here must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("loginTypeConfigList",
      "configId")

  private val nullableListOfLoginMethodAdapter: JsonAdapter<List<LoginMethod>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LoginMethod::class.java),
      emptySet(), "loginTypeConfigList")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "configId")

  @Volatile
  private var constructorRef: Constructor<LoginMethodInfo>? = null

  override fun fromJson(reader: JsonReader): LoginMethodInfo {
    var loginTypeConfigList: List<LoginMethod>? = null
    // This is a placeholder only: when configId is absent, its mask bit stays set and the
    // constructor ignores this value.
    var configId: Long? = 0L
    // All bits start set; bit 0 clears for loginTypeConfigList and bit 1 for configId, so both
    // present gives 0xFFFFFFFC.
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
          // An explicit JSON null is accepted here and still counts as present, so the list
          // becomes null rather than its default.
          loginTypeConfigList = nullableListOfLoginMethodAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          configId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("configId",
              "configId", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xFFFFFFFC.toInt()) {
      LoginMethodInfo(
          loginTypeConfigList = loginTypeConfigList,
          configId = configId as Long
      )
    } else {
      // Concurrent first calls may each look the constructor up, but they store the same value, so
      // the race costs a repeated lookup.
      val localConstructor = constructorRef ?:
          LoginMethodInfo::class.java.getDeclaredConstructor(List::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }

      localConstructor.newInstance(
          loginTypeConfigList,
          configId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LoginMethodInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("loginTypeConfigList")
    nullableListOfLoginMethodAdapter.toJson(writer, value_.loginTypeConfigList)
    writer.name("configId")
    longAdapter.toJson(writer, value_.configId)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(" + "LoginMethodInfo" + ")"
  }
}
