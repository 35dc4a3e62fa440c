/*
 * Converts GiftsInBind objects to and from JSON objects through Moshi, handing each field to a
 * Long, Int, String or List<GiftInBind> adapter taken from the Moshi instance at construction.
 * Reading finds each key by its position in the options table and fails at once on an explicit
 * JSON null. It skips unknown keys and, once the object is closed, requires all six fields to have
 * appeared. Writing refuses a null value and always emits the same six keys in a fixed order.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * [JsonAdapter] for [GiftsInBind].
 */
internal class GiftsInBindJsonAdapter(moshi: Moshi) : JsonAdapter<GiftsInBind>() {
    /**
     * selectName returns the index of a key in this list, and fromJson's when branches 0 to 5 rely
     * on this order, so reordering the list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "appProductType",
    "coverImgUrl", "name", "descStr", "resource")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
        "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "appProductType")

    /**
     * This one adapter reads and writes coverImgUrl, name and descStr.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "coverImgUrl")

    /**
     * Built from the parameterized type List<GiftInBind>, so each element goes through whatever
     * adapter Moshi supplies for GiftInBind.
     */
    private val listOfGiftInBindAdapter:
            JsonAdapter<List<GiftInBind>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        GiftInBind::class.java), emptySet(), "resource")

    /**
     * The locals start as null so that an absent key can be told apart from a read value. If a key
     * repeats, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): GiftsInBind {
        var id: Long? = null
        var appProductType: Int? = null
        var coverImgUrl: String? = null
        var name: String? = null
        var descStr: String? = null
        var resource: List<GiftInBind>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // An explicit "id": null fails here with unexpectedNull, while a key that
                    // never appears fails later with missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    appProductType = intAdapter.fromJson(reader)
                    if (appProductType == null) {
                        throw Util.unexpectedNull("appProductType", "appProductType", reader)
                    }
                }
                2 -> {
                    coverImgUrl = stringAdapter.fromJson(reader)
                    if (coverImgUrl == null) {
                        throw Util.unexpectedNull("coverImgUrl", "coverImgUrl", reader)
                    }
                }
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                4 -> {
                    descStr = stringAdapter.fromJson(reader)
                    if (descStr == null) {
                        throw Util.unexpectedNull("descStr", "descStr", reader)
                    }
                }
                5 -> {
                    resource = listOfGiftInBindAdapter.fromJson(reader)
                    if (resource == null) {
                        throw Util.unexpectedNull("resource", "resource", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Calling both skipName and skipValue moves the reader past the whole unknown
                    // pair, e.g. "extra": [1,2], so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The first missing field in argument order is reported: for {"id":1} the error names
        // appProductType.
        return GiftsInBind(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            appProductType = appProductType ?: throw Util.missingProperty("appProductType", "appProductType", reader),
            coverImgUrl = coverImgUrl ?: throw Util.missingProperty("coverImgUrl", "coverImgUrl", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            descStr = descStr ?: throw Util.missingProperty("descStr", "descStr", reader),
            resource = resource ?: throw Util.missingProperty("resource", "resource", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: GiftsInBind?) {
        // Nullable values have to go through nullSafe(), as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key order in the output is fixed and does not follow the order of the input that was
        // read.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("appProductType")
        intAdapter.toJson(writer, value_.appProductType)
        writer.name("coverImgUrl")
        stringAdapter.toJson(writer, value_.coverImgUrl)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("descStr")
        stringAdapter.toJson(writer, value_.descStr)
        writer.name("resource")
        listOfGiftInBindAdapter.toJson(writer, value_.resource)
        writer.endObject()
    }

    /**
     * The capacity of 33 is exactly the length of "GeneratedJsonAdapter(GiftsInBind)": 21 + 11 +
     * 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("GiftsInBind").append(')')
    }
}
