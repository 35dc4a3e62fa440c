/*
 * Converts ProductMeta to and from JSON with Moshi, handing each property to an adapter for its
 * type. fromJson reads keys in any order, throws when channels is absent or null, and records in a
 * bitmask which optional keys appeared. That mask decides whether the primary constructor or a
 * reflectively found defaults constructor builds the result; the latter is cached in
 * constructorRef. toJson writes all seven names in a fixed order.
 */
package com.netease.cheers.pay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductMetaJsonAdapter(moshi: Moshi) : JsonAdapter<ProductMeta>() {
  /**
   * selectName returns a name's index in this list, so this order must match the when branches in
   * fromJson; unmatched names give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("channels", "price", "coinNum",
      "id", "name", "presentCoinNum", "productId")

  private val listOfChannelAdapter: JsonAdapter<List<Channel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Channel::class.java), emptySet(),
          "channels")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
    emptySet(), "price")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "coinNum")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
          emptySet(), "productId")

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("ProductMeta").append(')')
  }

  // 解析
  override fun fromJson(reader: JsonReader): ProductMeta {
    var channels: List<Channel>? = null
    var price: String? = null
    var coinNum: Int? = null
    var id: String? = null
    var name: String? = null
    var presentCoinNum: Int? = null
    var productId: Long? = null
    // Bit i stands for option i; -1 starts with every bit set, and reading optional property i
    // clears its bit (price clears 2, productId clears 0x40), while bit 0 is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for channels fails here; a repeated key overwrites the earlier value, as in
        // every branch.
        0 -> channels = listOfChannelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channels",
		"channels", reader)
        1 -> {
          price = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          coinNum = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          presentCoinNum = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          productId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff81 has bit 0 and bits 7 and up set, so it matches only when all six optional names
    // were read, even with null values.
    return if (mask0 == 0xffffff81.toInt()) {
      ProductMeta(
        channels = channels ?: throw Util.missingProperty("channels", "channels", reader),
        price = price,
        coinNum = coinNum,
        id = id,
        name = name,
        presentCoinNum = presentCoinNum,
        productId = productId
      )
    } else {
      // Some names were missing, so the synthetic constructor gets the mask and gives each
      // defaulted parameter whose bit is still set its default; JSON with only channels and price
      // gives mask 0xfffffffd, so coinNum through productId take defaults.
      val localConstructor: Constructor<ProductMeta> = this.constructorRef ?:
        ProductMeta::class.java.getDeclaredConstructor(List::class.java, String::class.java,
            Int::class.javaObjectType, String::class.java, String::class.java,
            Int::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // An absent channels key throws missingProperty here instead of passing null.
      localConstructor.newInstance(
          channels ?: throw Util.missingProperty("channels", "channels", reader),
          price,
          coinNum,
          id,
          name,
          presentCoinNum,
          productId,
          mask0,
          null
      )
    }
  }

  // 序列化
  override fun toJson(writer: JsonWriter, value: ProductMeta?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channels")
    listOfChannelAdapter.toJson(writer, value.channels)
    writer.name("price")
    nullableStringAdapter.toJson(writer, value.price)
    writer.name("coinNum")
    nullableIntAdapter.toJson(writer, value.coinNum)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("presentCoinNum")
    nullableIntAdapter.toJson(writer, value.presentCoinNum)
    writer.name("productId")
    nullableLongAdapter.toJson(writer, value.productId)
    writer.endObject()
  }

  @Volatile
  private var constructorRef: Constructor<ProductMeta>? = null
}
