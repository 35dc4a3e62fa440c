/*
 * Converts MiddleUserInfo to and from JSON with Moshi. fromJson reads each known name into a
 * local, chosen by that name's index in options. For each of the sixteen constructor parameters it
 * sees, it clears one bit of a mask. It then builds the object with the plain constructor when all
 * sixteen were read, or else with a reflectively found constructor that takes the mask so that
 * absent parameters keep their defaults. city, properties and province are not constructor
 * parameters and are assigned onto the built object afterwards, while toJson writes all nineteen
 * names in the same order as options.
 */
package com.netease.live.im.contact

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MiddleUserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MiddleUserInfo>() {

    /**
     * Cached default-argument constructor, looked up on the first fromJson call that lacks a
     * parameter; it is volatile so other threads see the cached value, and concurrent first
     * lookups just store equal constructors.
     */
    @Volatile
    private var constructorRef: Constructor<MiddleUserInfo>? = null

    /**
     * Name order here fixes the index selectName returns, so each when branch in fromJson depends
     * on its position and inserting a name shifts every later branch; nickName and nickname are
     * matched as two separate keys.
     */
    private val options = JsonReader.Options.of("userId",
            "imAccId",
            "nickName",
            "nickname",
            "avatarImgUrl",
            "avatarImgNosKey",
            "age",
            "gender",
            "birthday",
            "registerTime",
            "realMan",
            "language",
            "realPersonGender",
            "signature",
            "constellation",
            "status",
            "city",
            "properties",
            "province")

    /**
     * stringAdapter and nullableStringAdapter are requested for the same String type; the
     * difference lies only in the callers, which throw on null for results of stringAdapter.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "userId")

    private val nullableStringAdapter = moshi.adapter<String>(String::class.java,
            emptySet(), "avatarImgNosKey")

    /**
     * These adapters return boxed values, so a JSON null still reaches the elvis checks below
     * instead of becoming zero.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "age")

    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "birthday")

    override fun fromJson(reader: JsonReader): MiddleUserInfo {
        reader.beginObject()
        // For a required field that never appears, its null or zero placeholder is still passed to
        // the default-argument constructor, but the set mask bit makes the declared default win.
        var userId: String? = null
        var imAccId: String? = null
        var nickName: String? = null
        var nickname: String? = null
        var avatarImgUrl: String? = null
        var avatarImgNosKey: String? = null
        var age = 0
        var gender = 0
        var birthday = 0L
        var registerTime = 0L
        var realMan = 0
        var language: String? = null
        var realPersonGender = 0
        var signature: String? = null
        var constellation: String? = null
        var status = 0
        var city: String? = null
        // The IsSet flags separate an explicit JSON null, which is still assigned to the object,
        // from an absent key, which leaves the object's own value.
        var cityIsSet = false
        var properties: String? = null
        var province: String? = null
        var provinceIsSet = false
        // One bit per constructor parameter; a cleared bit means the value was read from JSON.
        var mask = -1

        // A repeated key is read again and its later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Required strings fail fast on a JSON null through Util.unexpectedNull, so
                    // the non-null casts after the loop can rely on a cleared bit.
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "userId", "userId", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    imAccId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "imAccId", "imAccId", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "nickName", "nickName", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    nickname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "nickname", "nickname", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    avatarImgUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "avatarImgUrl", "avatarImgUrl", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    // Nullable parameters accept null and still clear their bit, so an explicit
                    // null overrides any default.
                    avatarImgNosKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    age = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "age", "age", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    gender = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "gender", "gender", reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    birthday = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "birthday", "birthday", reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    registerTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "registerTime", "registerTime", reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    realMan = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "realMan", "realMan", reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "language", "language", reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    realPersonGender = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("realPersonGender",
                                    "realPersonGender", reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    signature = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    constellation = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4000.inv()
                }
                15 -> {
                    status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "status", "status", reader)
                    mask = mask and 0x8000.inv()
                }
                16 -> {
                    city = nullableStringAdapter.fromJson(reader)
                    cityIsSet = true
                }
                // properties clears no bit because it is not a constructor parameter; a JSON null
                // throws, while an absent key leaves the local null so the object's own value is
                // kept after construction.
                17 -> properties = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("properties",
                                "properties", reader)
                18 -> {
                    province = nullableStringAdapter.fromJson(reader)
                    provinceIsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // With bits 0 to 15 cleared and the upper sixteen still set, mask equals 0xffff0000,
        // meaning every constructor parameter was read; for example if only age is missing, bit
        // 0x40 stays set, mask is 0xffff0040 and the else branch runs.
        val result = if (mask == 0xffff0000.toInt()) {
            // The casts hold here because each required string's bit was cleared only after a
            // non-null value was assigned.
            MiddleUserInfo(
                    userId = userId as String,
                    imAccId = imAccId as String,
                    nickName = nickName as String,
                    nickname = nickname as String,
                    avatarImgUrl = avatarImgUrl as String,
                    avatarImgNosKey = avatarImgNosKey,
                    age = age,
                    gender = gender,
                    birthday = birthday,
                    registerTime = registerTime,
                    realMan = realMan,
                    language = language as String,
                    realPersonGender = realPersonGender,
                    signature = signature,
                    constellation = constellation,
                    status = status
            )
        } else {
            // Some parameters are missing: use the synthetic constructor so their defaults apply.
            val localConstructor = this.constructorRef ?: MiddleUserInfo::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.java, Int::class.java,
                    Long::class.java, Long::class.java, Int::class.java, String::class.java,
                    Int::class.java, String::class.java, String::class.java, Int::class.java,
                    Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments are the sixteen parameters in declaration order, then the mask, whose set
            // bits tell the constructor which parameters to replace with defaults, then null in
            // the marker parameter.
            localConstructor.newInstance(userId, imAccId, nickName, nickname, avatarImgUrl,
                    avatarImgNosKey, age, gender, birthday, registerTime, realMan, language,
                    realPersonGender, signature, constellation, status, mask, null)
        }

        // Assigned only when the key appeared, even if its value was null.
        if (cityIsSet) {
            result.city = city
        }

        // A value that was read is never null, so null here means the key was absent and the value
        // set by MiddleUserInfo itself is kept.
        result.properties = properties ?: result.properties

        if (provinceIsSet) {
            result.province = province
        }

        return result
    }

    /**
     * Names are written in options order; nullable fields pass null to the adapter, and the
     * writer's own null setting decides how that appears.
     */
    override fun toJson(writer: JsonWriter, value_: MiddleUserInfo?) {
        // A null root object is rejected instead of being written as JSON null.
        if (value_ === null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)

        writer.name("imAccId")
        stringAdapter.toJson(writer, value_.imAccId)

        writer.name("nickName")
        stringAdapter.toJson(writer, value_.nickName)

        writer.name("nickname")
        stringAdapter.toJson(writer, value_.nickname)

        writer.name("avatarImgUrl")
        stringAdapter.toJson(writer, value_.avatarImgUrl)

        writer.name("avatarImgNosKey")
        nullableStringAdapter.toJson(writer, value_.avatarImgNosKey)

        writer.name("age")
        intAdapter.toJson(writer, value_.age)

        writer.name("gender")
        intAdapter.toJson(writer, value_.gender)

        writer.name("birthday")
        longAdapter.toJson(writer, value_.birthday)

        writer.name("registerTime")
        longAdapter.toJson(writer, value_.registerTime)

        writer.name("realMan")
        intAdapter.toJson(writer, value_.realMan)

        writer.name("language")
        stringAdapter.toJson(writer, value_.language)

        writer.name("realPersonGender")
        intAdapter.toJson(writer, value_.realPersonGender)

        writer.name("signature")
        nullableStringAdapter.toJson(writer, value_.signature)

        writer.name("constellation")
        nullableStringAdapter.toJson(writer, value_.constellation)

        writer.name("status")
        intAdapter.toJson(writer, value_.status)

        writer.name("city")
        nullableStringAdapter.toJson(writer, value_.city)

        writer.name("properties")
        stringAdapter.toJson(writer, value_.properties)

        writer.name("province")
        nullableStringAdapter.toJson(writer, value_.province)

        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 36 is only an initial size hint; the text is always
        // GeneratedJsonAdapter(MiddleUserInfo).
        return StringBuilder(36).append("GeneratedJsonAdapter(").append("MiddleUserInfo")
                .append(')').toString()
    }
}
