/*
 * Reads and writes UserInfos as a JSON object with six optional keys through Moshi. fromJson
 * matches each key against options by index, decodes it with a delegate adapter and clears that
 * key's bit in a mask. If every key was seen, it calls the plain constructor; otherwise it calls
 * the defaults constructor by reflection, passing the mask so absent fields keep their defaults.
 * toJson writes the six keys in the same order as options. The content, picNosKey and picUrl keys
 * share one String adapter.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserInfosJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserInfos>() {
    /**
     * Lazily cached defaults constructor; volatile so a lookup made on one thread is seen by
     * others, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UserInfos>? = null

    /**
     * Key order here fixes the index that selectName returns in fromJson and the mask bit each key
     * clears, so reordering means updating both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content",
        "literatureInfo",
        "picNosKey",
        "picUrl",
        "type",
        "labelLibraryInfo")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "content")

    private val nullableLiteratureInfoAdapter: JsonAdapter<LiteratureInfo?> =
        moshi.adapter(LiteratureInfo::class.java, emptySet(), "literatureInfo")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "type")

    private val nullableListOfLabelLibraryInfoAdapter: JsonAdapter<List<LabelLibraryInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LabelLibraryInfo::class.java), emptySet(),
            "labelLibraryInfo")

    override fun fromJson(reader: JsonReader): UserInfos {
        var content: String? = null
        var literatureInfo: LiteratureInfo? = null
        var picNosKey: String? = null
        var picUrl: String? = null
        var type: Int? = null
        var labelLibraryInfo: List<LabelLibraryInfo>? = null
        // Bit n is cleared once the n-th field has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options; its value must be skipped as well,
            // or the reader would stay on it.
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    literatureInfo = nullableLiteratureInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    picNosKey = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    picUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    type = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    labelLibraryInfo = nullableListOfLabelLibraryInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with the low six bits cleared, meaning all six keys appeared; a key sent as
        // JSON null still clears its bit, so null is used instead of the default.
        if (mask0 == -64) {
            return UserInfos(
                content = content,
                literatureInfo = literatureInfo,
                picNosKey = picNosKey,
                picUrl = picUrl,
                type = type,
                labelLibraryInfo = labelLibraryInfo
            )
        }
        // Missing fields take their default values through the synthetic defaults constructor.
        val localConstructor: Constructor<UserInfos> = this.constructorRef
            ?: UserInfos::class.java.getDeclaredConstructor(String::class.java, LiteratureInfo::class.java,
                String::class.java, String::class.java, Int::class.javaObjectType, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Set bits in the mask mark the parameters this constructor fills from their defaults,
        // e.g. with only type absent mask0 is -48 (bit 0x10 set), so only type gets its default;
        // the trailing null fills the marker parameter.
        return localConstructor.newInstance(content, literatureInfo, picNosKey, picUrl, type, labelLibraryInfo,
            mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: UserInfos?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every name is written even for null values; the writer's serializeNulls setting decides
        // whether those nulls appear in the output.
        writer.name("content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.name("literatureInfo")
        nullableLiteratureInfoAdapter.toJson(writer, value.literatureInfo)
        writer.name("picNosKey")
        nullableStringAdapter.toJson(writer, value.picNosKey)
        writer.name("picUrl")
        nullableStringAdapter.toJson(writer, value.picUrl)
        writer.name("type")
        nullableIntAdapter.toJson(writer, value.type)
        writer.name("labelLibraryInfo")
        nullableListOfLabelLibraryInfoAdapter.toJson(writer, value.labelLibraryInfo)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("UserInfos").append(')') }
}
