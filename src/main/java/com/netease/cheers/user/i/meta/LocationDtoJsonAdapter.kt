/*
 * Converts LocationDto to and from a JSON object with a single "city" key for Moshi. Reading walks
 * the object's keys, stores city, skips unknown keys and records in a bitmask whether city
 * appeared. The mask then picks between the plain constructor and Kotlin's synthetic defaults
 * constructor, which is looked up by reflection and cached. Writing always emits the city key.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LocationDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LocationDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("city")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "city")

  @Volatile
  private var constructorRef: Constructor<LocationDto>? = null

  override fun fromJson(reader: JsonReader): LocationDto {
    var city: String? = null
    // All bits set means every parameter still takes its default; reading city clears bit 0, so -1
    // becomes -2.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          city = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffffe.toInt()) {
      LocationDto(
          city = city
      )
    } else {
      // Reached when city was absent: bit 0 is still set, so the constructor applies city's
      // default value.
      val localConstructorRef = this.constructorRef ?: LocationDto::class.java.getDeclaredConstructor(
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructorRef.newInstance(city, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: LocationDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("city")
    nullableStringAdapter.toJson(writer, value_.city)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LocationDto").append(')')
  }
}
