/*
 * Reads and writes LiteratureInfo as a JSON object with six string keys, all handled by one
 * nullable String adapter from the given Moshi. fromJson clears one mask bit per key it sees. It
 * then builds the result with the plain constructor when all six appeared, or else through a
 * cached reflective defaults constructor. toJson writes all six keys in a fixed order.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiteratureInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LiteratureInfo>() {
    /**
     * selectName returns a key's index here, 0 for author through 5 for years, or -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("author", "region", "resourceId",
            "title", "typeName", "years")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "author")

    @Volatile
    private var constructorRef: Constructor<LiteratureInfo>? = null

    /**
     * 36 is the exact output length: 21 for the prefix, 14 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("LiteratureInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): LiteratureInfo {
        var author: String? = null
        var region: String? = null
        var resourceId: String? = null
        var title: String? = null
        var typeName: String? = null
        var years: String? = null
        // Bits 0 to 5 follow the option order; a key present with a JSON null still clears its
        // bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    author = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                    continue
                }
                1 -> {
                    region = nullableStringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                    continue
                }
                2 -> {
                    resourceId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                    continue
                }
                3 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                    continue
                }
                4 -> {
                    typeName = nullableStringAdapter.fromJson(reader)
                    mask = mask and (16.inv())
                    continue
                }
                5 -> {
                    years = nullableStringAdapter.fromJson(reader)
                    mask = mask and (32.inv())
                    continue
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 has only the six low bits clear. Example: an object holding just title and
        // years ends with mask 0xffffffd7, so bits 0, 1, 2 and 4 tell the defaults constructor to
        // default author, region, resourceId and typeName. Since every declared default is null,
        // the fields come out the same as with the direct call.
        if (mask == 0xffffffc0.toInt()) {
            // All constructor parameters were read, invoke the constructor directly.
            val localAuthor = author
            val localRegion = region
            val localResourceId = resourceId
            val localTitle = title
            val localTypeName = typeName
            val localYears = years
            return LiteratureInfo(localAuthor, localRegion, localResourceId, localTitle, localTypeName, localYears)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS") val localConstructor = this.constructorRef
                    ?: LiteratureInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            return localConstructor.newInstance(author, region, resourceId, title, typeName, years, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: LiteratureInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its value is null; whether a null entry appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("author")
        nullableStringAdapter.toJson(writer, value.author)
        writer.name("region")
        nullableStringAdapter.toJson(writer, value.region)
        writer.name("resourceId")
        nullableStringAdapter.toJson(writer, value.resourceId)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("typeName")
        nullableStringAdapter.toJson(writer, value.typeName)
        writer.name("years")
        nullableStringAdapter.toJson(writer, value.years)
        writer.endObject()
    }
}
