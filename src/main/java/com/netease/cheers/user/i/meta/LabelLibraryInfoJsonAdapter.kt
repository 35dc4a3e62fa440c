/*
 * Reads and writes LabelLibraryInfo as a JSON object with the keys labelSerialId, icon, content
 * and isCommonLabel, using value adapters obtained from the given Moshi. fromJson records in a bit
 * mask which of the three constructor values appeared. It then builds the result through the plain
 * constructor or through a cached reflective defaults constructor, and sets isCommonLabel on the
 * result afterwards.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LabelLibraryInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LabelLibraryInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("labelSerialId", "icon",
            "content", "isCommonLabel")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "labelSerialId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "icon")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isCommonLabel")

    @Volatile
    private var constructorRef: Constructor<LabelLibraryInfo>? = null

    /**
     * 38 is the exact output length: 21 for the prefix, 16 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("LabelLibraryInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): LabelLibraryInfo {
        var labelSerialId: Long? = null
        var icon: String? = null
        var content: String? = null
        var isCommonLabel: Boolean? = null
        // Starts with every bit set; clearing bit 0, 1 or 2 marks labelSerialId, icon or content
        // as read, and a key present with a JSON null still clears its bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    labelSerialId = nullableLongAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                    continue
                }
                1 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                    continue
                }
                2 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                    continue
                }
                3 -> {
                    isCommonLabel = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for isCommonLabel fails the read because the field is
                    // a non-null Boolean; a missing key only leaves the local unset.
                    if (isCommonLabel == null) {
                        throw Util.unexpectedNull("isCommonLabel", "isCommonLabel", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 has only the three low bits clear, so this path runs only when all three
        // constructor keys were present. Example: an object with just labelSerialId and icon ends
        // with mask 0xfffffffc, whose set bit 2 makes the defaults constructor use content's
        // declared default.
        val result = if (mask == 0xfffffff8.toInt()) {
            // All constructor parameters were read, invoke the constructor directly.
            val localIcon = icon
            val localContent = content
            LabelLibraryInfo(labelSerialId, localIcon, localContent)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS") val localConstructor = this.constructorRef
                    ?: LabelLibraryInfo::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(labelSerialId, icon, content, mask, null)
        }
        // Keeps the constructed value when the key was absent from the JSON.
        result.isCommonLabel = isCommonLabel ?: result.isCommonLabel
        return result
    }

    override fun toJson(writer: JsonWriter, value: LabelLibraryInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("labelSerialId")
        nullableLongAdapter.toJson(writer, value.labelSerialId)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.name("isCommonLabel")
        booleanAdapter.toJson(writer, value.isCommonLabel)
        writer.endObject()
    }
}
