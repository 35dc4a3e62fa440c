/*
 * Converts UserSoulmateVo to and from a JSON object whose eight keys match its properties.
 * fromJson matches each name against the options table, gathers the values in locals and builds
 * the object at the end. toJson writes every key in the same fixed order. All string properties
 * share one nullable adapter and generating uses a nullable Boolean adapter, so JSON nulls are
 * accepted and no key is required.
 */
package com.netease.cheers.message.impl.session.vm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserSoulmateVoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserSoulmateVo>() {
    /**
     * The order of these names fixes the indexes that selectName returns, and the when branches in
     * fromJson depend on them. Adding a key means updating both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "userId",
        "nickname",
        "avatarImgNosKey",
        "avatarImgUrl",
        "birthday",
        "gender",
        "status",
        "generating",
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "userId",
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "generating",
        )

    override fun fromJson(reader: JsonReader): UserSoulmateVo {
        var userId: String? = null
        var nickname: String? = null
        var avatarImgNosKey: String? = null
        var avatarImgUrl: String? = null
        var birthday: String? = null
        var gender: String? = null
        var status: String? = null
        var generating: Boolean? = null

        reader.beginObject()
        // Keys may arrive in any order. A repeated key overwrites the earlier value, and a missing
        // key leaves its local null.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> userId = this.nullableStringAdapter.fromJson(reader)
                1 -> nickname = this.nullableStringAdapter.fromJson(reader)
                2 -> avatarImgNosKey = this.nullableStringAdapter.fromJson(reader)
                3 -> avatarImgUrl = this.nullableStringAdapter.fromJson(reader)
                4 -> birthday = this.nullableStringAdapter.fromJson(reader)
                5 -> gender = this.nullableStringAdapter.fromJson(reader)
                6 -> status = this.nullableStringAdapter.fromJson(reader)
                7 -> generating = this.nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName must come first, because selectName returns -1 without consuming a
                    // name it does not match.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every argument is passed by name, so the constructor's parameter order does not matter
        // here.
        return UserSoulmateVo(
            userId = userId,
            nickname = nickname,
            avatarImgNosKey = avatarImgNosKey,
            avatarImgUrl = avatarImgUrl,
            birthday = birthday,
            gender = gender,
            status = status,
            generating = generating,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: UserSoulmateVo?,
    ) {
        // A null value is rejected instead of being written as JSON null. Wrapping the adapter
        // with nullSafe() handles that case.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("userId")
        this.nullableStringAdapter.toJson(writer, value.userId)
        writer.name("nickname")
        this.nullableStringAdapter.toJson(writer, value.nickname)
        writer.name("avatarImgNosKey")
        this.nullableStringAdapter.toJson(writer, value.avatarImgNosKey)
        writer.name("avatarImgUrl")
        this.nullableStringAdapter.toJson(writer, value.avatarImgUrl)
        writer.name("birthday")
        this.nullableStringAdapter.toJson(writer, value.birthday)
        writer.name("gender")
        this.nullableStringAdapter.toJson(writer, value.gender)
        writer.name("status")
        this.nullableStringAdapter.toJson(writer, value.status)
        writer.name("generating")
        this.nullableBooleanAdapter.toJson(writer, value.generating)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 36 is the exact length of GeneratedJsonAdapter(UserSoulmateVo): 21 + 14 +
        // 1 characters.
        return StringBuilder(36).append("GeneratedJsonAdapter(").append("UserSoulmateVo").append(')').toString()
    }
}
