/*
 * Reads and writes LoginStatus as a JSON object with keys online, lastOnlineTime and
 * lastOfflineTime. Only online has a default, so only it is tracked in the mask. Both times are
 * required, and fromJson throws a missing-property error after reading the whole object if either
 * is absent. When online is present the plain constructor runs; otherwise a cached reflective
 * default-arguments constructor lets online default to false.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [LoginStatus]'s generated JsonAdapter.
 */
class LoginStatusJsonAdapter(moshi: Moshi) : JsonAdapter<LoginStatus>() {
  private val options: JsonReader.Options = JsonReader.Options.of("online", "lastOnlineTime",
      "lastOfflineTime")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "online")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "lastOnlineTime")

  @Volatile
  private var constructorRef: Constructor<LoginStatus>? = null

  override fun fromJson(reader: JsonReader): LoginStatus {
    // This is a placeholder: if online never appears, bit 0 stays set and the constructor
    // substitutes the declared default of false.
    var online: Boolean? = false
    var lastOnlineTime: Long? = null
    var lastOfflineTime: Long? = null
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
          online = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("online",
              "online", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // The times clear no mask bit because they have no default, and null stays the marker for
        // a key not yet seen.
        1 -> lastOnlineTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastOnlineTime",
            "lastOnlineTime", reader)
        2 -> lastOfflineTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastOfflineTime",
            "lastOfflineTime", reader)
      }
    }
    reader.endObject()
    // 0xFFFFFFFE means only bit 0 was cleared, that is, online was read; the times are checked
    // separately just below.
    return if (mask0 == 0xFFFFFFFE.toInt()) {
      LoginStatus(
          online = online as Boolean,
          lastOnlineTime = lastOnlineTime ?: throw Util.missingProperty("lastOnlineTime",
              "lastOnlineTime", reader),
          lastOfflineTime = lastOfflineTime ?: throw Util.missingProperty("lastOfflineTime",
              "lastOfflineTime", reader)
      )
    } else {
      val localConstructor = constructorRef ?:
          LoginStatus::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }

      // lastOnlineTime is checked first, so when both times are missing the error names
      // lastOnlineTime.
      localConstructor.newInstance(
          online,
          lastOnlineTime ?: throw Util.missingProperty("lastOnlineTime", "lastOnlineTime",
              reader),
          lastOfflineTime ?: throw Util.missingProperty("lastOfflineTime", "lastOfflineTime",
              reader),
          mask0,
          null
      )
    }
  }

  /**
   * Writes all three keys in this order every time; a null value must be handled by a nullSafe
   * wrapper, or it throws.
   */
  override fun toJson(writer: JsonWriter, value_: LoginStatus?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("online")
    booleanAdapter.toJson(writer, value_.online)
    writer.name("lastOnlineTime")
    longAdapter.toJson(writer, value_.lastOnlineTime)
    writer.name("lastOfflineTime")
    longAdapter.toJson(writer, value_.lastOfflineTime)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(" + "LoginStatus" + ")"
  }
}
