/*
 * Converts Album to and from JSON with Moshi, reading each known key through a per-type delegate
 * adapter and skipping unknown keys. While reading, fromJson clears one bit of a mask for each key
 * it sees. If all five keys were present it calls the primary constructor directly. Otherwise it
 * reflectively calls the synthetic defaults constructor, passing the mask so that absent fields
 * take their Kotlin defaults. That constructor is looked up once and cached. toJson always writes
 * all five fields in a fixed order.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AlbumJsonAdapter(moshi: Moshi) : JsonAdapter<Album>() {
    /**
     * The order of names fixes the indices that selectName returns, from picId at 0 to imgUrl at
     * 4, and these must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("picId", "userId",
        "sortIndex", "nosKey", "imgUrl")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "picId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "sortIndex")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "nosKey")

    /**
     * Cached after the first reflective lookup; being volatile, other threads see it, and two
     * threads racing here only repeat the lookup.
     */
    @Volatile private var constructorRef: Constructor<Album>? = null

    override fun fromJson(reader: JsonReader): Album {
        var picId: Long? = 0L
        var userId: Long? = 0L
        var sortIndex: Int? = 0
        // Strings start as null rather than empty; if they stay unset, the defaults constructor
        // ignores these values and substitutes the declared defaults.
        var nosKey: String? = null
        var imgUrl: String? = null
        // All 32 bits start set, and bit i is cleared when the key at options index i is read;
        // reading only userId leaves 0xfffffffd.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for any of these non-null fields throws rather than falling back
                    // to the default.
                    picId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("picId",
                        "picId", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    userId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                        "userId", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    sortIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sortIndex",
                        "sortIndex", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    nosKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nosKey",
                        "nosKey", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    imgUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imgUrl",
                        "imgUrl", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means the low five bits are all cleared, so every key was present and none of
        // the !! assertions below can fail.
        return if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Album(
                picId = picId!!,
                userId = userId!!,
                sortIndex = sortIndex!!,
                nosKey = nosKey!!,
                imgUrl = imgUrl!!)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Album> = this.constructorRef ?:
                Album::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Set bits in the mask tell the synthetic constructor which arguments to replace with
            // their defaults; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                picId,
                userId,
                sortIndex,
                nosKey,
                imgUrl,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Album?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("picId")
        longAdapter.toJson(writer, value_.picId)
        writer.name("userId")
        longAdapter.toJson(writer, value_.userId)
        writer.name("sortIndex")
        intAdapter.toJson(writer, value_.sortIndex)
        writer.name("nosKey")
        stringAdapter.toJson(writer, value_.nosKey)
        writer.name("imgUrl")
        stringAdapter.toJson(writer, value_.imgUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Album").append(')')
    }
}
