/*
 * Converts WebAppConfigRule to and from JSON with Moshi, handing each field to a nullable adapter
 * for Boolean, List<WebAppRule> or Int. Reading matches each key against a fixed options table and
 * clears one mask bit for each field it sees. If all three keys were present it calls the primary
 * constructor; otherwise it calls a reflective defaults constructor that is looked up once and
 * cached. Writing emits all three names in a fixed order.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WebAppConfigRuleJsonAdapter(moshi: Moshi) : JsonAdapter<WebAppConfigRule>() {
  /**
   * The positions 0, 1 and 2 here are the indexes that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "rules",
      "version")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enable")

  private val nullableListOfWebAppRuleAdapter: JsonAdapter<List<WebAppRule>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WebAppRule::class.java),
      emptySet(), "rules")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "version")

  @Volatile
  private var constructorRef: Constructor<WebAppConfigRule>? = null

  /**
   * A capacity of 38 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("WebAppConfigRule").append(')') }

  override fun fromJson(reader: JsonReader): WebAppConfigRule {
    var enable: Boolean? = null
    var rules: List<WebAppRule>? = null
    var version: Int? = null
    // Every bit starts set, and a set bit means that parameter is absent and takes its default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value of an unknown key is discarded as a whole, including any nested object or
          // array.
          reader.skipValue()
        }
        0 -> {
          enable = this.nullableBooleanAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null counts as
          // supplied.
          mask = mask and (0xfffffffe).toInt()
        }
        1 -> {
          rules = this.nullableListOfWebAppRuleAdapter.fromJson(reader)
          mask = mask and (0xfffffffd).toInt()
        }
        2 -> {
          version = this.nullableIntAdapter.fromJson(reader)
          mask = mask and (0xfffffffb).toInt()
        }
      }
    }
    reader.endObject()
    // This value has only the low three bits cleared, meaning all three keys appeared; for
    // example, JSON holding only "version" leaves mask at 0xfffffffb and takes the constructor
    // path.
    if (mask == 0xfffffff8.toInt()) {
      // All parameters with defaults are provided by the reader.
      return WebAppConfigRule(enable, rules, version)
    }

    // There are unbound parameters, so we have to use a constructor call that includes a bitmask.
    var localConstructorRef = this.constructorRef
    if (localConstructorRef == null) {
      // This constructor takes the three values, the mask and a marker. Concurrent first calls may
      // each look it up, and the volatile field keeps whichever result is stored.
      localConstructorRef = WebAppConfigRule::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, List::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
    }
    return localConstructorRef!!.newInstance(enable, rules,
            version, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: WebAppConfigRule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    // The name is written even when the field is null; whether the null pair appears in the output
    // depends on the writer's null setting.
    this.nullableBooleanAdapter.toJson(writer, value_.enable)
    writer.name("rules")
    this.nullableListOfWebAppRuleAdapter.toJson(writer, value_.rules)
    writer.name("version")
    this.nullableIntAdapter.toJson(writer, value_.version)
    writer.endObject()
  }
}
