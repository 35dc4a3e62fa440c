/*
 * Converts between JSON objects and Profile values for Moshi, one field at a time. fromJson walks
 * the object once. Each recognised key goes through its matching delegate adapter into a local
 * variable, and the key's bit is cleared in a 22-bit presence mask; unknown keys are skipped. When
 * every key was seen, it calls Profile's constructor directly. Otherwise it calls the Kotlin
 * default-arguments constructor through reflection, passing the mask so absent fields take their
 * declared defaults, and caches that constructor. toJson writes all 22 properties back under the
 * same key names, always in the same order.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The delegate adapters are fetched once from the given Moshi instance when this adapter is built,
 * and are then reused for every read and write.
 */
class ProfileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Profile>() {
    /**
     * Key order matters: selectName returns the position of a matched key in this list, and that
     * position picks both the when branch in fromJson and the mask bit it clears, so adding or
     * reordering a key means renumbering both. The JSON key initTime feeds the registerTime
     * property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "userId",
        "imAccId",
        "nickname",
        "avatarImgUrl",
        "age",
        "gender",
        "birthday",
        "initTime",
        "realMan",
        "language",
        "signature",
        "constellation",
        "userNo",
        "avatarImgNosKey",
        "province",
        "city",
        "status",
        "beautyScore",
        "album",
        "height",
        "weight",
        "vipInfo"
    )

    /**
     * One adapter serves every non-null String field; the last argument only names a field for
     * Moshi's error messages, here the first field of this type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "userId"
    )

    /**
     * Requested by primitive type, it serves the Int fields age, gender, realMan, status, height
     * and weight.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "age"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "birthday"
    )

    /**
     * Same String type as stringAdapter, but its results are stored without a null check, so
     * constellation and avatarImgNosKey may end up null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "constellation"
    )

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType,
        emptySet(),
        "beautyScore"
    )

    /**
     * Built from a parameterized List<Album> type so each element goes through Moshi's adapter for
     * Album; a JSON null leaves album null.
     */
    private val nullableListOfAlbumAdapter: JsonAdapter<List<Album>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Album::class.java),
        emptySet(),
        "album"
    )

    /**
     * Results are stored without a null check, so a JSON null gives a null vipInfo.
     */
    private val nullableVipInfoVoAdapter: JsonAdapter<VipInfoVo?> = moshi.adapter(
        VipInfoVo::class.java,
        emptySet(),
        "vipInfo"
    )

    @Volatile
    private var constructorRef: Constructor<Profile>? = null

    override fun toString(): String {
        // 29 is the exact length of the built text: 21 characters for the prefix, 7 for the type
        // name and 1 for the closing parenthesis.
        return buildString(capacity = 29) {
            append("GeneratedJsonAdapter(").append("Profile").append(')')
        }
    }

    /**
     * Reads one JSON object and builds a Profile. A non-null field given an explicit JSON null
     * fails at once with the exception from Util.unexpectedNull, while a key that is simply absent
     * falls back to the constructor default.
     */
    override fun fromJson(reader: JsonReader): Profile {
        // These starting values are placeholders: the reflective call ignores the value for any
        // field whose bit is still set and uses the constructor default instead.
        var userId: String? = null

        var imAccId: String? = null

        var nickname: String? = null

        var avatarImgUrl: String? = null

        var age: Int = 0

        var gender: Int = 0

        var birthday: Long = 0

        // Holds the value read from the JSON key initTime.
        var registerTime: Long = 0

        var realMan: Int = 0

        var language: String? = null

        var signature: String? = null

        var constellation: String? = null

        var userNo: String? = null

        var avatarImgNosKey: String? = null

        var province: String? = null

        var city: String? = null

        var status: Int = 0

        var beautyScore: Float = 0f

        var album: List<Album>? = null

        var height: Int = 0

        var weight: Int = 0

        var vipInfo: VipInfoVo? = null

        // Each cleared bit marks a field read from JSON; set bits fall back to defaults.
        var setNotes: Int = -1
        // The mask starts at -1, with all 32 bits set; bits 0 to 21 belong to the 22 keys, and
        // bits 22 to 31 are never cleared.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns a key's index in options, or -1 for any other name. A repeated
            // key is read again and its last value wins, since clearing a bit that is already
            // cleared changes nothing.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // Index 0 clears bit 0, and each later branch k clears bit k in the same way, so
                // the mask ends as -1 with one bit off for each distinct key seen.
                0 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        // An explicit null for a non-null property is an error here rather than a
                        // reason to use the default.
                        throw Util.unexpectedNull(
                            "userId",
                            "userId",
                            reader
                        )
                    }
                    userId = value
                    setNotes = setNotes and 0b11111111111111111111111111111110.toInt()
                }

                1 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "imAccId",
                            "imAccId",
                            reader
                        )
                    }
                    imAccId = value
                    setNotes = setNotes and 0b11111111111111111111111111111101.toInt()
                }

                2 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "nickname",
                            "nickname",
                            reader
                        )
                    }
                    nickname = value
                    setNotes = setNotes and 0b11111111111111111111111111111011.toInt()
                }

                3 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "avatarImgUrl",
                            "avatarImgUrl",
                            reader
                        )
                    }
                    avatarImgUrl = value
                    setNotes = setNotes and 0b11111111111111111111111111110111.toInt()
                }

                4 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "age",
                            "age",
                            reader
                        )
                    }
                    age = value
                    setNotes = setNotes and 0b11111111111111111111111111101111.toInt()
                }

                5 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "gender",
                            "gender",
                            reader
                        )
                    }
                    gender = value
                    setNotes = setNotes and 0b11111111111111111111111111011111.toInt()
                }

                6 -> {
                    val value = longAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "birthday",
                            "birthday",
                            reader
                        )
                    }
                    birthday = value
                    setNotes = setNotes and 0b11111111111111111111111110111111.toInt()
                }

                7 -> {
                    val value = longAdapter.fromJson(reader)
                    if (value == null) {
                        // The property name and the JSON key differ for this field, and the error
                        // message reports both.
                        throw Util.unexpectedNull(
                            "registerTime",
                            "initTime",
                            reader
                        )
                    }
                    registerTime = value
                    setNotes = setNotes and 0b11111111111111111111111101111111.toInt()
                }

                8 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "realMan",
                            "realMan",
                            reader
                        )
                    }
                    realMan = value
                    setNotes = setNotes and 0b11111111111111111111111011111111.toInt()
                }

                9 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "language",
                            "language",
                            reader
                        )
                    }
                    language = value
                    setNotes = setNotes and 0b11111111111111111111110111111111.toInt()
                }

                10 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "signature",
                            "signature",
                            reader
                        )
                    }
                    signature = value
                    setNotes = setNotes and 0b11111111111111111111101111111111.toInt()
                }

                11 -> {
                    val value = nullableStringAdapter.fromJson(reader)
                    // For a nullable property, a JSON null is stored as it is and the bit is still
                    // cleared, so an explicit null overrides the constructor default instead of
                    // falling back to it.
                    constellation = value
                    setNotes = setNotes and 0b11111111111111111111011111111111.toInt()
                }

                12 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "userNo",
                            "userNo",
                            reader
                        )
                    }
                    userNo = value
                    setNotes = setNotes and 0b11111111111111111110111111111111.toInt()
                }

                13 -> {
                    val value = nullableStringAdapter.fromJson(reader)
                    avatarImgNosKey = value
                    setNotes = setNotes and 0b11111111111111111101111111111111.toInt()
                }

                14 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "province",
                            "province",
                            reader
                        )
                    }
                    province = value
                    setNotes = setNotes and 0b11111111111111111011111111111111.toInt()
                }

                15 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "city",
                            "city",
                            reader
                        )
                    }
                    city = value
                    setNotes = setNotes and 0b11111111111111110111111111111111.toInt()
                }

                16 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "status",
                            "status",
                            reader
                        )
                    }
                    status = value
                    setNotes = setNotes and 0b11111111111111101111111111111111.toInt()
                }

                17 -> {
                    val value = floatAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "beautyScore",
                            "beautyScore",
                            reader
                        )
                    }
                    beautyScore = value
                    setNotes = setNotes and 0b11111111111111011111111111111111.toInt()
                }

                18 -> {
                    val value = nullableListOfAlbumAdapter.fromJson(reader)
                    album = value
                    setNotes = setNotes and 0b11111111111110111111111111111111.toInt()
                }

                19 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "height",
                            "height",
                            reader
                        )
                    }
                    height = value
                    setNotes = setNotes and 0b11111111111101111111111111111111.toInt()
                }

                20 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "weight",
                            "weight",
                            reader
                        )
                    }
                    weight = value
                    setNotes = setNotes and 0b11111111111011111111111111111111.toInt()
                }

                21 -> {
                    val value = nullableVipInfoVoAdapter.fromJson(reader)
                    vipInfo = value
                    // Bit 21 belongs to the last key; after it, only bits 22 and up stay set.
                    setNotes = setNotes and 0b11111111110111111111111111111111.toInt()
                }
            }
        }
        // Consumes the closing brace, so the Profile is built only after the whole object has been
        // read.
        reader.endObject()
        // Matches only when bits 0 to 21 are all cleared, meaning every key appeared. For example,
        // input that lacks only age leaves bit 4 set, which gives 0xFFC00010; that differs, so the
        // reflective branch runs.
        if (setNotes == 0b11111111110000000000000000000000.toInt()) {
            // The casts cannot fail here: a cleared bit for a non-null String means the variable
            // was given a value that passed its null check.
            @Suppress("UNCHECKED_CAST")
            return Profile(
                userId = userId as String,
                imAccId = imAccId as String,
                nickname = nickname as String,
                avatarImgUrl = avatarImgUrl as String,
                age = age,
                gender = gender,
                birthday = birthday,
                registerTime = registerTime,
                realMan = realMan,
                language = language as String,
                signature = signature as String,
                constellation = constellation,
                userNo = userNo as String,
                avatarImgNosKey = avatarImgNosKey,
                province = province as String,
                city = city as String,
                status = status,
                beautyScore = beautyScore,
                album = album,
                height = height,
                weight = weight,
                vipInfo = vipInfo
            )
        } else {
            // The parameter types follow the synthetic constructor Kotlin emits for default
            // arguments: the 22 properties in declaration order, then an Int mask and a
            // DefaultConstructorMarker. This list must change whenever Profile's constructor
            // changes.
            @Suppress("RestrictedApi")
            val localConstructor: Constructor<Profile> = this.constructorRef ?: Profile::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                VipInfoVo::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // setNotes is passed as the mask. For each set bit, the constructor swaps the
            // placeholder argument for the property's default, so with age missing, the 0 passed
            // here is discarded. The final null fills the marker slot.
            return localConstructor.newInstance(
                userId,
                imAccId,
                nickname,
                avatarImgUrl,
                age,
                gender,
                birthday,
                registerTime,
                realMan,
                language,
                signature,
                constellation,
                userNo,
                avatarImgNosKey,
                province,
                city,
                status,
                beautyScore,
                album,
                height,
                weight,
                vipInfo,
                setNotes,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    /**
     * Nullable properties are handed to their adapters even when null; whether a null is actually
     * written depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Profile?) {
        // A null Profile is rejected here; wrapping the adapter with nullSafe() handles null
        // before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("imAccId")
        stringAdapter.toJson(writer, value_.imAccId)
        writer.name("nickname")
        stringAdapter.toJson(writer, value_.nickname)
        writer.name("avatarImgUrl")
        stringAdapter.toJson(writer, value_.avatarImgUrl)
        writer.name("age")
        intAdapter.toJson(writer, value_.age)
        writer.name("gender")
        intAdapter.toJson(writer, value_.gender)
        writer.name("birthday")
        longAdapter.toJson(writer, value_.birthday)
        // registerTime is written under initTime, the same key fromJson reads, so a written
        // Profile reads back into the same property.
        writer.name("initTime")
        longAdapter.toJson(writer, value_.registerTime)
        writer.name("realMan")
        intAdapter.toJson(writer, value_.realMan)
        writer.name("language")
        stringAdapter.toJson(writer, value_.language)
        writer.name("signature")
        stringAdapter.toJson(writer, value_.signature)
        writer.name("constellation")
        nullableStringAdapter.toJson(writer, value_.constellation)
        writer.name("userNo")
        stringAdapter.toJson(writer, value_.userNo)
        writer.name("avatarImgNosKey")
        nullableStringAdapter.toJson(writer, value_.avatarImgNosKey)
        writer.name("province")
        stringAdapter.toJson(writer, value_.province)
        writer.name("city")
        stringAdapter.toJson(writer, value_.city)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("beautyScore")
        floatAdapter.toJson(writer, value_.beautyScore)
        writer.name("album")
        nullableListOfAlbumAdapter.toJson(writer, value_.album)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("weight")
        intAdapter.toJson(writer, value_.weight)
        writer.name("vipInfo")
        nullableVipInfoVoAdapter.toJson(writer, value_.vipInfo)
        writer.endObject()
    }
}
