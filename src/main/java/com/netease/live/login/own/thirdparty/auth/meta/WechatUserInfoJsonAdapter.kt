/*
 * Converts WechatUserInfo to and from JSON with Moshi, matching the eight keys by position in a
 * fixed name table. fromJson records in a bitmask which keys appeared. If all eight appeared it
 * calls the plain constructor; otherwise it calls a defaults-aware constructor, found once by
 * reflection and cached, so that absent keys keep their declared defaults. toJson writes every
 * field back under the same names.
 */
package com.netease.live.login.own.thirdparty.auth.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WechatUserInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WechatUserInfo>() {
  /**
   * The index order here is what fromJson's when branches match, from openid at 0 to headimgurl at
   * 7; any name outside the table selects -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("openid",
      "nickname", "sex", "province", "city", "unionid", "country", "headimgurl")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "openid")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "sex")

  /**
   * Holds the defaults-aware constructor once it has been looked up; it is volatile so other
   * threads see it after it is set, and if two threads race, the reflective lookup simply runs
   * twice.
   */
  @Volatile
  private var constructorRef: Constructor<WechatUserInfo>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("WechatUserInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): WechatUserInfo {
    // Starts with every bit set. Each key read clears its own bit, from bit 0 for openid up to bit
    // 7 for headimgurl, and the 0x0000FF.. constants also clear the upper 16 bits.
    var mask = -1
    var openid: String? = null
    var nickname: String? = null
    var sex: Int? = null
    var province: String? = null
    var city: String? = null
    var unionid: String? = null
    var country: String? = null
    var headimgurl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          openid = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so the field becomes null instead of its
          // empty-string default.
          mask = mask and 0x0000FFFE
        }
        1 -> {
          nickname = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000FFFD
        }
        2 -> {
          sex = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x0000FFFB
        }
        3 -> {
          province = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000FFF7
        }
        4 -> {
          city = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000FFEF
        }
        5 -> {
          unionid = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000FFDF
        }
        6 -> {
          country = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000FFBF
        }
        7 -> {
          headimgurl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x0000FF7F
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0x0000FF00 only when all eight keys were read, and it stays -1 when none
    // were. Example: if only openid and sex are read, the mask ends as 0xFFFA, leaving the bits
    // for the other six fields set.
    if (mask == 0x0000FF00) {
      return WechatUserInfo(
          openid = openid,
          nickname = nickname,
          sex = sex,
          province = province,
          city = city,
          unionid = unionid,
          country = country,
          headimgurl = headimgurl
      )
    } else {
      // The parameter types are the eight fields, then the Int mask and the marker type; together
      // they select the constructor that fills in defaults.
      val localConstructor: Constructor<WechatUserInfo> = this.constructorRef ?:
          WechatUserInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Each set bit in the mask makes that parameter take its declared default. In the example,
      // nickname, province, city, unionid, country and headimgurl become empty strings, while
      // openid and sex come from the JSON.
      return localConstructor.newInstance(
          openid,
          nickname,
          sex,
          province,
          city,
          unionid,
          country,
          headimgurl,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: WechatUserInfo?) {
    if (value == null) {
      // A null value is refused here; wrapping the adapter with nullSafe deals with null before
      // this method is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All eight keys are written on every call, and null fields go through the nullable adapters.
    writer.beginObject()
    writer.name("openid")
    nullableStringAdapter.toJson(writer, value.openid)
    writer.name("nickname")
    nullableStringAdapter.toJson(writer, value.nickname)
    writer.name("sex")
    nullableIntAdapter.toJson(writer, value.sex)
    writer.name("province")
    nullableStringAdapter.toJson(writer, value.province)
    writer.name("city")
    nullableStringAdapter.toJson(writer, value.city)
    writer.name("unionid")
    nullableStringAdapter.toJson(writer, value.unionid)
    writer.name("country")
    nullableStringAdapter.toJson(writer, value.country)
    writer.name("headimgurl")
    nullableStringAdapter.toJson(writer, value.headimgurl)
    writer.endObject()
  }
}
