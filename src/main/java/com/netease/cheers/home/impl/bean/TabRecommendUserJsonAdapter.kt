/*
 * Converts TabRecommendUser objects to and from JSON with Moshi, using delegate adapters per field
 * type that are looked up once when the adapter is built. fromJson reads names in any order and
 * records in a bit mask which of the ten constructor fields appeared. It then builds the instance
 * through the plain constructor, or through a reflectively found defaults constructor cached in
 * constructorRef when some fields are missing. bizType and tabName are not constructor arguments,
 * so they are assigned after construction. toJson writes all twelve fields under fixed names in a
 * fixed order.
 */
package com.netease.cheers.home.impl.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The moshi parameter is used only to look up the delegate adapters below and is not kept.
 */
class TabRecommendUserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TabRecommendUser>() {
    @Volatile
    private var constructorRef: Constructor<TabRecommendUser>? = null

    /**
     * selectName returns an index into this list, so this order fixes the numbers of the when
     * branches in fromJson: 0 for userId through 11 for tabName.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "nickname", "avatar",
        "description", "tags", "signature", "age", "constellation", "gender", "imAccId", "bizType", "tabName")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "userId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nickname")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "tags")

    /**
     * Int::class.javaObjectType asks for the boxed Integer adapter, so gender can hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "gender")

    /**
     * Shared by bizType and tabName, both of which reject JSON null in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "bizType")

    override fun fromJson(reader: JsonReader): TabRecommendUser {
        // If the userId key never appears, bit 0 of mask stays set and the defaults constructor
        // decides what userId receives.
        var userId: Long = 0
        var nickname: String? = null
        var avatar: String? = null
        var description: String? = null
        var tags: List<String>? = null
        var signature: String? = null
        var age: String? = null
        var constellation: String? = null
        var gender: Int? = null
        var imAccId: String? = null

        // These stay null unless present, and null later means keeping whatever value the
        // constructed object already holds.
        var bizType: String? = null
        var tabName: String? = null
        // A set bit marks a constructor parameter that was absent and takes its default value.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next name against options and returns its index, or -1 if it
            // is not listed.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for userId is rejected with the exception from
                    // Util.unexpectedNull rather than left at 0.
                    userId = this.longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userId", "userId", reader)
                    // Clearing bit 0 marks userId as supplied; each later branch clears its own
                    // bit, from 0x2 for nickname up to 0x200 for imAccId.
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    nickname = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    avatar = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    description = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    tags = this.nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    signature = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    age = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    constellation = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    gender = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    imAccId = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    // No mask bit is cleared here, because bizType and tabName are not constructor
                    // parameters.
                    bizType = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("bizType", "bizType", reader)
                }
                11 -> {
                    tabName = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("tabName", "tabName", reader)
                }
            }
        }
        reader.endObject()
        var tempBizType: String? = null
        var tempTabNmae : String? = null
        val result: TabRecommendUser
        // -1024 is -1 with the low ten bits cleared, which is reached only when all ten
        // constructor fields appeared. For example, JSON with only userId and nickname leaves mask
        // = -1 & ~0x1 & ~0x2 = -4, so the else branch runs.
        if (mask == -1024) {
            result = TabRecommendUser(
                userId = userId,
                nickname = nickname,
                avatar = avatar,
                description = description,
                tags = tags,
                signature = signature,
                age = age,
                constellation = constellation,
                gender = gender,
                imAccId = imAccId)
        } else {
            // The parameter types are the ten field types, then an Int for the mask and
            // Util.DEFAULT_CONSTRUCTOR_MARKER; the found constructor is stored so later calls skip
            // the lookup.
            val localConstructor: Constructor<TabRecommendUser> = this.constructorRef
                ?: TabRecommendUser::class.java.getDeclaredConstructor(Long::class.java, String::class.java,
                    String::class.java, String::class.java, List::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
                    Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Each set bit in mask tells this constructor to replace that parameter with its
            // declared default; the trailing null fills the marker slot.
            result = localConstructor.newInstance(userId, nickname, avatar, description, tags, signature, age,
                constellation, gender, imAccId, mask, null)
        }
        tempBizType = bizType
        tempTabNmae = tabName
        // When the key was absent, bizType falls back to what the constructor already put in
        // result, so the assignment below leaves it unchanged.
        if (tempBizType == null) {
            tempBizType = result.bizType
        }
        if (tempTabNmae == null) {
            tempTabNmae = result.tabName
        }
        // Both values are written back unconditionally, so TabRecommendUser must expose them as
        // mutable properties.
        result.bizType = tempBizType
        result.tabName = tempTabNmae
        return result
    }

    /**
     * A null value throws NullPointerException; callers that want JSON null output wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: TabRecommendUser?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // How null values appear in the output depends on the writer's serializeNulls setting.
        writer.name("userId")
        this.longAdapter.toJson(writer, value.userId)
        writer.name("nickname")
        this.nullableStringAdapter.toJson(writer, value.nickname)
        writer.name("avatar")
        this.nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("description")
        this.nullableStringAdapter.toJson(writer, value.description)
        writer.name("tags")
        this.nullableListOfStringAdapter.toJson(writer, value.tags)
        writer.name("signature")
        this.nullableStringAdapter.toJson(writer, value.signature)
        writer.name("age")
        this.nullableStringAdapter.toJson(writer, value.age)
        writer.name("constellation")
        this.nullableStringAdapter.toJson(writer, value.constellation)
        writer.name("gender")
        this.nullableIntAdapter.toJson(writer, value.gender)
        writer.name("imAccId")
        this.nullableStringAdapter.toJson(writer, value.imAccId)
        writer.name("bizType")
        this.stringAdapter.toJson(writer, value.bizType)
        writer.name("tabName")
        this.stringAdapter.toJson(writer, value.tabName)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 38 equals the exact output length: 21 for the prefix, 16 for the class name and
        // 1 for the closing parenthesis.
        val version = StringBuilder(38)
        version.append("GeneratedJsonAdapter(").append("TabRecommendUser") .append(')')
        return version.toString()
    }
}
