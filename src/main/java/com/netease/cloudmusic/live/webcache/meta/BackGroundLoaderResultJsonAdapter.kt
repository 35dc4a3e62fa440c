/*
 * Converts BackGroundLoaderResult to and from JSON with Moshi. fromJson reads the object into
 * nullable locals and then builds the result. toJson writes loadType and then webApps. The nested
 * string and list adapters come from the Moshi instance at construction.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BackGroundLoaderResultJsonAdapter(moshi: Moshi) : JsonAdapter<BackGroundLoaderResult>() {
  /**
   * The index of each name here is the branch number that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("loadType", "webApps")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "loadType")

  private val listOfWebAppAdapter: JsonAdapter<List<WebApp>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WebApp::class.java), emptySet(),
      "webApps")

  override fun fromJson(reader: JsonReader): BackGroundLoaderResult {
    var loadType: String? = null
    var webApps: List<WebApp>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails right away, while an absent field fails only after
        // endObject, when the result is built.
        0 -> loadType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loadType",
            "loadType", reader)
        1 -> webApps = listOfWebAppAdapter.fromJson(reader) ?: throw Util.unexpectedNull("webApps",
            "webApps", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key is repeated, the last value read is used, because each one overwrites the local.
    return BackGroundLoaderResult(
        loadType = loadType ?: throw Util.missingProperty("loadType", "loadType", reader),
        webApps = webApps ?: throw Util.missingProperty("webApps", "webApps", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BackGroundLoaderResult?) {
    // Only non-null values are accepted; a nullable value needs a nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("loadType")
    stringAdapter.toJson(writer, value_.loadType)
    writer.name("webApps")
    listOfWebAppAdapter.toJson(writer, value_.webApps)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(")
      append("BackGroundLoaderResult")
      append(')')
    }
}
