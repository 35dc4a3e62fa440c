/*
 * Converts LogItem values to and from JSON objects with Moshi, using eleven named fields. Reading
 * matches each key to an index in a prebuilt options table and passes the value to one of three
 * delegate adapters, which are fetched from the Moshi instance once at construction. The LogItem
 * is built only after the whole object has been read. Writing emits the same eleven keys in a
 * fixed order through the same delegates. A JSON null in a known field and a field that never
 * appears both raise an exception rather than falling back to a default.
 */
package com.netease.appcommon.monitor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LogItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LogItem>() {
  /**
   * The position of each name here is the index matched by the when branches in fromJson, so
   * reordering or inserting a name shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pointCode",
      "pointTime",
      "os",
      "pointOsType",
      "countryCode",
      "lang",
      "appSource",
      "appChannel",
      "version",
      "userId",
      "gmiddlePointInfoDTO")

  /**
   * One delegate serves all nine string fields, even though it is looked up under the pointCode
   * name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pointCode")

  /**
   * Requested for the primitive long type, and used only for pointTime.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "pointTime")

  private val logContentAdapter: JsonAdapter<LogContent> = moshi.adapter(LogContent::class.java,
      emptySet(), "gmiddlePointInfoDTO")

  override fun fromJson(reader: JsonReader): LogItem {
    // Every local starts as null, so after the loop a null means the key never appeared in the
    // object.
    var _pointCode: String? = null
    var _pointTime: Long? = null
    var _os: String? = null
    var _pointOsType: String? = null
    var _countryCode: String? = null
    var _lang: String? = null
    var _appSource: String? = null
    var _appChannel: String? = null
    var _version: String? = null
    var _userId: String? = null
    var _gmiddlePointInfoDTO: LogContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unlisted key. For example,
      // "lang" yields 5 and "extra" yields -1.
      when (reader.selectName(options)) {
        // A JSON null in a known field fails at once and names the field, before the remaining
        // keys are read.
        0 -> _pointCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pointCode",
            "pointCode",
            reader)
        1 -> _pointTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pointTime",
            "pointTime", reader)
        2 -> _os = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("os", "os", reader)
        3 -> _pointOsType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pointOsType",
            "pointOsType", reader)
        4 -> _countryCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countryCode",
            "countryCode", reader)
        5 -> _lang = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lang", "lang",
            reader)
        6 -> _appSource = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appSource",
            "appSource", reader)
        7 -> _appChannel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appChannel",
            "appChannel", reader)
        8 -> _version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        9 -> _userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
            "userId", reader)
        10 -> _gmiddlePointInfoDTO = logContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gmiddlePointInfoDTO",
            "gmiddlePointInfoDTO", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed so that the reader is positioned at the
          // next key.
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before construction, so the reader has moved past this object
    // even if a missingProperty check then throws.
    reader.endObject()
    // Keys may arrive in any order. If a key repeats, the last value read wins, because each
    // branch overwrites its local.
    return LogItem(
        _pointCode ?: throw Util.missingProperty("pointCode", "pointCode", reader),
        _pointTime ?: throw Util.missingProperty("pointTime", "pointTime", reader),
        _os ?: throw Util.missingProperty("os", "os", reader),
        _pointOsType ?: throw Util.missingProperty("pointOsType", "pointOsType", reader),
        _countryCode ?: throw Util.missingProperty("countryCode", "countryCode", reader),
        _lang ?: throw Util.missingProperty("lang", "lang", reader),
        _appSource ?: throw Util.missingProperty("appSource", "appSource", reader),
        _appChannel ?: throw Util.missingProperty("appChannel", "appChannel", reader),
        _version ?: throw Util.missingProperty("version", "version", reader),
        _userId ?: throw Util.missingProperty("userId", "userId", reader),
        _gmiddlePointInfoDTO ?: throw Util.missingProperty("gmiddlePointInfoDTO",
            "gmiddlePointInfoDTO", reader),
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: LogItem?) {
    // A null LogItem is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in options order, although fromJson does not depend on that order.
    writer.beginObject()
    writer.name("pointCode")
    stringAdapter.toJson(writer, value_.pointCode)
    writer.name("pointTime")
    longAdapter.toJson(writer, value_.pointTime)
    writer.name("os")
    stringAdapter.toJson(writer, value_.os)
    writer.name("pointOsType")
    stringAdapter.toJson(writer, value_.pointOsType)
    writer.name("countryCode")
    stringAdapter.toJson(writer, value_.countryCode)
    writer.name("lang")
    stringAdapter.toJson(writer, value_.lang)
    writer.name("appSource")
    stringAdapter.toJson(writer, value_.appSource)
    writer.name("appChannel")
    stringAdapter.toJson(writer, value_.appChannel)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("gmiddlePointInfoDTO")
    logContentAdapter.toJson(writer, value_.gmiddlePointInfoDTO)
    writer.endObject()
  }

  /**
   * The capacity of 29 is exactly the length of the resulting label.
   */
  override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(").append("LogItem").append(')')
  }
}
