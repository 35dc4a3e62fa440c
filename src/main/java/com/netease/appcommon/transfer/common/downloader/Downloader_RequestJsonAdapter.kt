/*
 * Converts Downloader.Request to and from JSON with Moshi, using five fields: fileUrl, fileFolder,
 * fileName, restart and givenTaskId. fromJson records which fields appeared in a bit mask. If all
 * five are present, it calls the constructor directly. Otherwise it calls Kotlin's defaults
 * constructor, found by reflection, so missing fields get their declared defaults. toJson always
 * writes all five names, in the same order as options.
 */
package com.netease.appcommon.transfer.common.downloader

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Downloader_RequestJsonAdapter(moshi: Moshi) : JsonAdapter<Downloader.Request>() {
  /**
   * The index of each name here is the branch number in fromJson and its bit position in mask0, so
   * reordering this list changes where each value goes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fileUrl", "fileFolder", "fileName", "restart", "givenTaskId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "fileUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "restart")

  /**
   * Caches the reflective defaults constructor; if two threads race, both just look it up, and
   * volatile makes the stored value visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<Downloader.Request>? = null

  override fun fromJson(reader: JsonReader): Downloader.Request {
    var fileUrl: String? = null
    var fileFolder: String? = null
    var fileName: String? = null
    var restart = false
    var givenTaskId: String? = null
    // Each cleared bit marks a property read from JSON; the others take the constructor defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws, not a fallback to the default; only a missing key gets the
          // default, and the other string fields and restart follow the same rule.
          fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl", "fileUrl", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          fileFolder = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileFolder", "fileFolder", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName", "fileName", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          restart = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("restart", "restart", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          givenTaskId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("givenTaskId", "givenTaskId", reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all five low bits of -1 leaves -32 (…11100000), which means every field was read,
    // so the casts to String below cannot fail.
    if (mask0 == -32) {
      return Downloader.Request(
          fileUrl = fileUrl as String,
          fileFolder = fileFolder as String,
          fileName = fileName as String,
          restart = restart,
          givenTaskId = givenTaskId as String
      )
    }
    // The parameters are the five fields in declaration order, then the Int mask and the marker
    // Kotlin adds to a defaults constructor; the types must match exactly or the lookup throws.
    val localConstructor: Constructor<Downloader.Request> = this.constructorRef
        ?: Downloader.Request::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Each set bit in mask0 makes the constructor use the default for that parameter. For example,
    // if only fileUrl is missing, mask0 is -31 (bit 0 set), so the null passed for fileUrl is
    // replaced by its default.
    return localConstructor.newInstance(fileUrl, fileFolder, fileName, restart, givenTaskId, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: Downloader.Request?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fileUrl")
    stringAdapter.toJson(writer, value_.fileUrl)
    writer.name("fileFolder")
    stringAdapter.toJson(writer, value_.fileFolder)
    writer.name("fileName")
    stringAdapter.toJson(writer, value_.fileName)
    writer.name("restart")
    booleanAdapter.toJson(writer, value_.restart)
    writer.name("givenTaskId")
    stringAdapter.toJson(writer, value_.givenTaskId)
    writer.endObject()
  }

  /**
   * The capacity of 40 is exactly the length of the result: 21 characters of prefix, 18 of type
   * name and the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("Downloader.Request").append(')')
    }
}
