/*
 * Reads and writes Contact as a flat JSON object with seven keys, handing each value to a child
 * adapter taken from Moshi at construction. fromJson gathers each key into a nullable local, then
 * builds the Contact and fills defaults for absent keys. It assigns type after construction
 * because type is not a constructor parameter. toJson names every key in a fixed order, type
 * included.
 */
package com.netease.live.im.contact

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * GENERATED CODE for [Contact], do not modify.
 */
class ContactJsonAdapter(moshi: Moshi) : JsonAdapter<Contact>() {
  /**
   * The index order here is what the when branches in fromJson rely on: selectName returns 0 for
   * id through 6 for type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "contact", "unreadCount", 
      "top", "topTime", "time", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableRecentContactAdapter: JsonAdapter<RecentContact?> =
      moshi.adapter(RecentContact::class.java, emptySet(), "contact")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "unreadCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "top")

  /**
   * Shared by topTime and time.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "topTime")

  private val sessionTypeEnumAdapter: JsonAdapter<SessionTypeEnum> =
      moshi.adapter(SessionTypeEnum::class.java, emptySet(), "type")

  /**
   * An explicit null for any key except contact throws via unexpectedNull, while an absent key
   * falls back to the constructor default. Only id has no default, so a missing id throws
   * missingProperty.
   */
  override fun fromJson(reader: JsonReader): Contact {
    var id: String? = null
    var contact: RecentContact? = null
    var unreadCount: Int? = null
    var top: Boolean? = null
    var topTime: Long? = null
    var time: Long? = null
    var type: SessionTypeEnum? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> contact = nullableRecentContactAdapter.fromJson(reader)
        2 -> unreadCount = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("unreadCount", "unreadCount", reader)
        3 -> top = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("top", "top", reader)
        4 -> topTime = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("topTime", "topTime", reader)
        5 -> time = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("time", "time", reader)
        6 -> type = sessionTypeEnumAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("type", "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName consumes the unmatched key and skipValue consumes its
          // whole value, nested objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Contact(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        contact = contact,
        unreadCount = unreadCount ?: 0,
        top = top ?: false,
        topTime = topTime ?: 0,
        time = time ?: 0
    ).apply {
        // An absent type keeps the initializer value P2P; for example, {"id":"a"} yields type P2P,
        // unreadCount 0 and top false.
        this.type = type ?: this.type
    }
  }

  override fun toJson(writer: JsonWriter, value: Contact?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("contact")
    nullableRecentContactAdapter.toJson(writer, value.contact)
    writer.name("unreadCount")
    intAdapter.toJson(writer, value.unreadCount)
    writer.name("top")
    booleanAdapter.toJson(writer, value.top)
    writer.name("topTime")
    longAdapter.toJson(writer, value.topTime)
    writer.name("time")
    longAdapter.toJson(writer, value.time)
    writer.name("type")
    sessionTypeEnumAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  /**
   * Capacity 29 is the exact length of GeneratedJsonAdapter(Contact): 21 + 7 + 1.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Contact").append(')')
    }
}
