/*
 * Moshi adapter converting Downloader.Task to and from a JSON object with the keys taskId, request
 * and state, each value handled by an adapter obtained from Moshi. fromJson tracks which keys it
 * has seen in a bit mask. When all three are present it calls the constructor directly. Otherwise
 * it passes the mask to a reflectively found constructor, so absent fields take their Kotlin
 * defaults.
 */
package com.netease.appcommon.transfer.common.downloader

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Downloader_TaskJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Downloader.Task>() {
  /**
   * The index order here is what selectName returns: taskId is 0, request is 1 and state is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("taskId",
      "request", "state")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "taskId")

  private val requestAdapter: JsonAdapter<Downloader.Request> = moshi.adapter(Downloader.Request::class.java, emptySet(), "request")

  private val stateAdapter: JsonAdapter<Downloader.State> = moshi.adapter(Downloader.State::class.java, emptySet(), "state")

  /**
   * Caches the defaults constructor after the first lookup, although concurrent first calls may
   * each perform that lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Downloader.Task>? = null

  override fun fromJson(reader: JsonReader): Downloader.Task {
    // Starts with every bit set, and each key read clears its bit (0, 1 or 2), so a bit still set
    // marks a missing field. A repeated key overwrites its earlier value and clears the same bit
    // again.
    var mask0 = -1
    var taskId: String? = null
    var request: Downloader.Request? = null
    var state: Downloader.State? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped along with their values instead of failing the read.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          taskId = stringAdapter.fromJson(reader)
          if (taskId == null) {
            throw Util.unexpectedNull("taskId", "taskId", reader)
          }

          mask0 = mask0 and 1.inv()
        }
        1 -> {
          request = requestAdapter.fromJson(reader)
          if (request == null) {
            throw Util.unexpectedNull("request", "request", reader)
          }

          mask0 = mask0 and 2.inv()
        }
        2 -> {
          state = stateAdapter.fromJson(reader)
          if (state == null) {
            throw Util.unexpectedNull("state", "state", reader)
          }

          mask0 = mask0 and 4.inv()
        }
      }
    }
    reader.endObject()
    // Clearing bits 0, 1 and 2 of -1 gives -8. Reading only taskId and state gives -6, which
    // leaves bit 1 set so request gets its default.
    if (mask0 == -8) {
      return Downloader.Task(
          taskId = taskId!!,
          request = request!!,
          state = state!!
      )
    } else {
      @Suppress("UNCHECKED_CAST") // Will succeed after the first call.
      val localConstructor = constructorRef
      val finalConstructor = localConstructor ?: Downloader.Task::class.java.getDeclaredConstructor(
          String::class.java, Downloader.Request::class.java, Downloader.State::class.java, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).apply { constructorRef = this }
      return finalConstructor.newInstance(
          taskId,
          request,
          state,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Downloader.Task?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("taskId")
    stringAdapter.toJson(writer, value.taskId)

    writer.name("request")
    requestAdapter.toJson(writer, value.request)

    writer.name("state")
    stateAdapter.toJson(writer, value.state)

    writer.endObject()
  }

  /**
   * The capacity of 37 is exactly the length of the text built here.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Downloader.Task").append(')') }
}
