/*
 * Reads and writes ApiPageResult<T> for Moshi, with the element type T given as the single entry
 * of types. Records are parsed by a List adapter built for that type, and the page by Moshi's
 * ApiPage adapter. When page is absent, mask0 keeps its default bit set, and the object is built
 * through the cached synthetic defaults constructor so that page falls back to ApiPage.default().
 */
package com.netease.cloudmusic.common.ktxmvvm.paging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class ApiPageResultJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<ApiPageResult<T>>() {
  /**
   * Exactly one type argument is required because types[0] becomes the List element type below.
   */
  init {
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("page", "records")

  private val apiPageAdapter: JsonAdapter<ApiPage> = moshi.adapter(ApiPage::class.java, emptySet(),
      "page")

  private val listOfTNullableAnyAdapter: JsonAdapter<List<T>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "records")

  @Volatile
  private var constructorRef: Constructor<ApiPageResult<T>>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"ApiPageResult"})"

  override fun fromJson(reader: JsonReader): ApiPageResult<T> {
    var page: ApiPage? = null
    var records: List<T>? = null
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
          page = apiPageAdapter.fromJson(reader)
          if (page == null) {
              throw Util.unexpectedNull("page", "page", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // Both a null and a missing records value end in an exception, since records has no
        // default.
        1 -> records = listOfTNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("records",
            "records", reader)
      }
    }
    reader.endObject()
    // 0xfffffffe is -1 with bit 0 cleared, which happens only when page was read. For example,
    // JSON holding just records leaves mask0 at -1 and takes the reflective path.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      ApiPageResult<T>(
          page = page as ApiPage,
          records = records ?: throw Util.missingProperty("records", "records", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ApiPageResult<T>> = this.constructorRef ?:
          (ApiPageResult::class.java.getDeclaredConstructor(ApiPage::class.java,
          List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<ApiPageResult<T>>).also { this.constructorRef = it }
      // When page is absent it is passed as null, and mask bit 0 makes the constructor substitute
      // ApiPage.default() instead.
      localConstructor.newInstance(
          page,
          records ?: throw Util.missingProperty("records", "records", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiPageResult<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("page")
    apiPageAdapter.toJson(writer, value_.page)
    writer.name("records")
    listOfTNullableAnyAdapter.toJson(writer, value_.records)
    writer.endObject()
  }
}
