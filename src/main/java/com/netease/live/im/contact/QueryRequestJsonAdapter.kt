/*
 * Converts QueryRequest to and from a JSON object with the keys "contactId" and "sessionType",
 * using Moshi's String and SessionTypeEnum adapters for the two values. Reading tracks in a bit
 * mask whether sessionType appeared. When it did, the plain constructor is called. When it did
 * not, a reflectively found default-argument constructor is called and cached for later reads.
 * Writing always emits both keys in the same order.
 */
package com.netease.live.im.contact

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QueryRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QueryRequest>() {

    /**
     * Index order here is what selectName returns below: 0 for contactId, 1 for sessionType.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contactId", "sessionType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "contactId")

    private val sessionTypeEnumAdapter: JsonAdapter<SessionTypeEnum> =
        moshi.adapter(SessionTypeEnum::class.java, emptySet(), "sessionType")

    /**
     * Looked up on the first read that lacks sessionType and then reused; concurrent first reads
     * may each look it up, and the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<QueryRequest>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("QueryRequest").append(')') }

    override fun fromJson(reader: JsonReader): QueryRequest {
        var contactId: String? = null
        var sessionType: SessionTypeEnum? = null
        // bit 1 is cleared once sessionType has been read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1, and both the name and its value are skipped, so extra fields
            // are ignored.
            when (reader.selectName(options)) {
                // An explicit JSON null for either key throws at once, not only a missing key.
                0 -> contactId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contactId", "contactId", reader)
                1 -> {
                    sessionType = sessionTypeEnumAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sessionType", "sessionType", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1 (all bits set), clearing bit 1 gives -3, so this branch runs only when
        // sessionType was read; contactId is checked separately and throws if absent.
        if (mask0 == -3) {
            return QueryRequest(
                contactId = contactId ?: throw Util.missingProperty("contactId", "contactId", reader),
                sessionType = sessionType as SessionTypeEnum
            )
        }
        // sessionType was absent: go through the synthetic constructor so its default value applies
        val localConstructor: Constructor<QueryRequest> = this.constructorRef
            ?: QueryRequest::class.java.getDeclaredConstructor(String::class.java,
                SessionTypeEnum::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Passing mask0 = -1 leaves bit 1 set, which makes the constructor use the default for
        // sessionType in place of the null passed here.
        return localConstructor.newInstance(
            contactId ?: throw Util.missingProperty("contactId", "contactId", reader),
            sessionType,
            mask0,
            null
        )
    }

    /**
     * A null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: QueryRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contactId")
        stringAdapter.toJson(writer, value_.contactId)
        writer.name("sessionType")
        sessionTypeEnumAdapter.toJson(writer, value_.sessionType)
        writer.endObject()
    }
}
