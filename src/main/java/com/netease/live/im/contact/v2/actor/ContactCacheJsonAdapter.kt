/*
 * Converts a ContactCache to and from a JSON object with six keys, handing each value to a Moshi
 * adapter that is fetched once when the adapter is built. fromJson collects values into nullable
 * locals while it reads. After the object closes, it throws if any of the five required fields is
 * absent. It sets type only when the key was present. toJson always writes all six keys in a fixed
 * order.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.live.im.contact.list.meta.BasicInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ContactCacheJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContactCache>() {
    /**
     * The position of each name here is the index that selectName returns, so the branches 0 to 5
     * in fromJson must follow this order. Reordering the names would send values to the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sessionId", "basicInfo",
            "content", "lastTime", "received", "type")

    /**
     * This one String adapter reads and writes both sessionId and content; the "sessionId"
     * argument only labels it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "sessionId")

    private val basicInfoAdapter: JsonAdapter<BasicInfo> =
            moshi.adapter(BasicInfo::class.java, emptySet(), "basicInfo")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "lastTime")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "received")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "type")

    public override fun fromJson(reader: JsonReader): ContactCache {
        var sessionId: String? = null
        var basicInfo: BasicInfo? = null
        var content: String? = null
        var lastTime: Long? = null
        var received: Boolean? = null
        var type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index, or -1 for a key not in options. If a key
            // appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull at once. An absent key is different:
                // it is only caught after the loop.
                0 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
                        "sessionId", reader)
                1 -> basicInfo = basicInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("basicInfo",
                        "basicInfo", reader)
                2 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                        "content", reader)
                3 -> lastTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastTime",
                        "lastTime", reader)
                4 -> received = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("received",
                        "received", reader)
                5 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // type is not a constructor argument, so only these five fields are checked for presence.
        // Each missing one throws missingProperty with its JSON name.
        return ContactCache(
            sessionId = sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
            basicInfo = basicInfo ?: throw Util.missingProperty("basicInfo", "basicInfo", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader),
            lastTime = lastTime ?: throw Util.missingProperty("lastTime", "lastTime", reader),
            received = received ?: throw Util.missingProperty("received", "received", reader)
        ).apply {
            // When "type" is absent, the value the object already holds after construction is kept
            // rather than overwritten.
            this.type = type ?: this.type
        }
    }

    public override fun toJson(writer: JsonWriter, value_: ContactCache?) {
        // Passing a null value fails at once; nullable values have to go through nullSafe(), as
        // the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sessionId")
        stringAdapter.toJson(writer, value_.sessionId)
        writer.name("basicInfo")
        basicInfoAdapter.toJson(writer, value_.basicInfo)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("lastTime")
        longAdapter.toJson(writer, value_.lastTime)
        writer.name("received")
        booleanAdapter.toJson(writer, value_.received)
        writer.name("type")
        // type is written even when it still holds its initial value, so reading the output back
        // restores the same type.
        intAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * 34 is exactly the length of the text built here (21 + 12 + 1 characters), so the builder
     * never has to grow.
     */
    public override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("ContactCache").append(')') }
}
