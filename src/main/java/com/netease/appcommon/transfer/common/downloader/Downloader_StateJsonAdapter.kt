/*
 * Converts Downloader.State to and from JSON with Moshi, using ten fields that describe a
 * download's stage, paths, sizes, progress, speed, codes and message. fromJson reads fields in any
 * order, skips unknown names, and clears one mask bit per field it reads. If all ten were seen, it
 * builds State directly. Otherwise it goes through Kotlin's defaults constructor, found by
 * reflection, so missing fields get their declared defaults. toJson writes all ten names in the
 * same order as options.
 */
package com.netease.appcommon.transfer.common.downloader

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Downloader_StateJsonAdapter(moshi: Moshi) : JsonAdapter<Downloader.State>() {
  /**
   * The position of each name is both its when branch in fromJson and its mask bit, from 0x1 for
   * stage up to 0x200 for message; reordering the list moves values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("stage", "targetPath", "tempPath", "totalSize", "currentSize",
      "progress", "speed", "code", "responseCode", "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "stage")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "targetPath")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "totalSize")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.javaPrimitiveType!!, emptySet(), "progress")

  /**
   * message is the only field whose adapter accepts JSON null; every other field throws on an
   * explicit null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "message")

  /**
   * Caches the reflective defaults constructor after its first lookup; volatile makes the stored
   * value visible to other threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Downloader.State>? = null

  override fun fromJson(reader: JsonReader): Downloader.State {
    // These zero and null starting values are placeholders: while a field's bit stays set, the
    // defaults constructor ignores the value passed and uses the declared default instead.
    var stage = 0
    var targetPath: String? = null
    var tempPath: String? = null
    var totalSize = 0L
    var currentSize = 0L
    var progress = 0f
    var speed = 0L
    var code = 0
    var responseCode = 0
    var message: String? = null
    // Each cleared bit marks a property read from JSON; the others take the constructor defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          stage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stage", "stage", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          targetPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetPath", "targetPath", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          tempPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tempPath", "tempPath", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          totalSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalSize", "totalSize", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          currentSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentSize", "currentSize",
              reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          progress = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress", "progress", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          speed = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("speed", "speed", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          responseCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseCode", "responseCode",
              reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          // There is no null check here, so an explicit null stores null and still clears bit 9;
          // this overrides any default, unlike a missing message key.
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing the ten low bits (0x3FF) of -1 leaves -1024, which means every field was present,
    // so the String casts for targetPath and tempPath are safe to make.
    if (mask0 == -1024) {
      return Downloader.State(
          stage = stage,
          targetPath = targetPath as String,
          tempPath = tempPath as String,
          totalSize = totalSize,
          currentSize = currentSize,
          progress = progress,
          speed = speed,
          code = code,
          responseCode = responseCode,
          message = message
      )
    }
    // The parameter types follow State's ten constructor parameters in order, then the Int mask
    // and the defaults marker; a mismatch in order or type makes getDeclaredConstructor throw.
    val localConstructor: Constructor<Downloader.State> = this.constructorRef
        ?: Downloader.State::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
            String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            Float::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // For example, JSON with only stage and targetPath leaves mask0 = -1 and ~0x3 = -4, so the
    // null tempPath and the zero placeholders for the other seven fields are replaced by their
    // defaults.
    return localConstructor.newInstance(stage, targetPath, tempPath, totalSize, currentSize, progress, speed, code,
        responseCode, message, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: Downloader.State?) {
    // A null State cannot be written directly, so callers that may pass null must wrap this
    // adapter in nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stage")
    intAdapter.toJson(writer, value_.stage)
    writer.name("targetPath")
    stringAdapter.toJson(writer, value_.targetPath)
    writer.name("tempPath")
    stringAdapter.toJson(writer, value_.tempPath)
    writer.name("totalSize")
    longAdapter.toJson(writer, value_.totalSize)
    writer.name("currentSize")
    longAdapter.toJson(writer, value_.currentSize)
    writer.name("progress")
    floatAdapter.toJson(writer, value_.progress)
    writer.name("speed")
    longAdapter.toJson(writer, value_.speed)
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("responseCode")
    intAdapter.toJson(writer, value_.responseCode)
    // message goes through the nullable adapter, so a null message is written without throwing,
    // unlike the nine fields before it.
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * The capacity of 38 is exactly the length of the result: 21 characters of prefix, 16 of type
   * name and the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("Downloader.State").append(')')
    }
}
