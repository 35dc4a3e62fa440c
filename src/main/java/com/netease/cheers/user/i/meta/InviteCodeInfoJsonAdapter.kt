/*
 * Converts InviteCodeInfo to and from JSON with Moshi, treating all four properties as nullable.
 * Reading starts each property at null and assigns whatever the matching adapter returns,
 * including JSON null. It ignores unknown names and builds the object directly, so a missing key
 * and an explicit null give the same result. Writing always emits all four names, even when a
 * value is null.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InviteCodeInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InviteCodeInfo>() {

    /**
     * The index order here decides which branch of fromJson handles each name, so it must stay in
     * step with those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "showInviteCode",
        "showBindInviteCode",
        "inviteCode",
        "type",
    )

    /**
     * Uses the boxed Boolean type so a null value can pass through. Both flags share this adapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showInviteCode")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "inviteCode")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "type")

    override fun fromJson(reader: JsonReader): InviteCodeInfo {
        var showInviteCode: Boolean? = null
        var showBindInviteCode: Boolean? = null
        var inviteCode: String? = null
        var type: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> showInviteCode = nullableBooleanAdapter.fromJson(reader)
                1 -> showBindInviteCode = nullableBooleanAdapter.fromJson(reader)
                2 -> inviteCode = nullableStringAdapter.fromJson(reader)
                3 -> type = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InviteCodeInfo(
            showInviteCode = showInviteCode,
            showBindInviteCode = showBindInviteCode,
            inviteCode = inviteCode,
            type = type,
        )
    }

    /**
     * A null object throws, so wrap the adapter with nullSafe() to allow one. Null properties are
     * handed to the nullable adapters rather than left out, so each name appears in the output.
     */
    override fun toJson(writer: JsonWriter, value_: InviteCodeInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("showInviteCode")
        nullableBooleanAdapter.toJson(writer, value_.showInviteCode)
        writer.name("showBindInviteCode")
        nullableBooleanAdapter.toJson(writer, value_.showBindInviteCode)
        writer.name("inviteCode")
        nullableStringAdapter.toJson(writer, value_.inviteCode)
        writer.name("type")
        nullableIntAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(36).append("GeneratedJsonAdapter(").append("InviteCodeInfo").append(')')
            .toString()
}
