/*
 * Converts Location to and from a JSON object with keys city, country, distance and region for
 * Moshi. Reading collects each known key, throws if any present value is JSON null, and skips
 * other keys. Only city goes through the constructor, which is chosen by a one-bit mask. The other
 * three are set as properties afterwards. Writing emits all four keys.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LocationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Location>() {
  private val options: JsonReader.Options = JsonReader.Options.of("city", "country", "distance",
      "region")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "city")

  @Volatile
  private var constructorRef: Constructor<Location>? = null

  override fun fromJson(reader: JsonReader): Location {
    var city: String? = null
    var country: String? = null
    var distance: String? = null
    var region: String? = null
    // Bit 0 tracks city only: -1 means city was absent, and -2 (0xfffffffe) means it was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any of the four keys throws instead of being stored.
          city = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("city", "city", reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country",
            "country", reader)
        2 -> distance = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distance",
            "distance", reader)
        3 -> region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region", "region",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // city!! below cannot fail: the mask equals 0xfffffffe only after city was read as non-null.
    if (mask0 == 0xfffffffe.toInt()) {
      return Location(
          city = city!!,
      ).apply {
          // A key missing from the JSON keeps the value the constructed object already holds,
          // instead of overwriting it with null.
          this.country = country ?: this.country
          this.distance = distance ?: this.distance
          this.region = region ?: this.region
      }
    } else {
      // City was absent, so bit 0 is set. The synthetic constructor applies city's default. It is
      // found by reflection on first use and cached in the volatile field.
      val localConstructorRef = this.constructorRef ?: Location::class.java.getDeclaredConstructor(
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      val newInstance = localConstructorRef.newInstance(city, mask0, null)
      return newInstance.apply {
          this.country = country ?: this.country
          this.distance = distance ?: this.distance
          this.region = region ?: this.region
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: Location?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("city")
    stringAdapter.toJson(writer, value_.city)
    writer.name("country")
    stringAdapter.toJson(writer, value_.country)
    writer.name("distance")
    stringAdapter.toJson(writer, value_.distance)
    writer.name("region")
    stringAdapter.toJson(writer, value_.region)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Location").append(')')
  }
}
