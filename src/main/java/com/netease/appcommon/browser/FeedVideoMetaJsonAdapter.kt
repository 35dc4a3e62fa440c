/*
 * Converts FeedVideoMeta to and from JSON objects keyed by its eleven property names, delegating
 * each value to a Moshi adapter looked up once at construction. fromJson accepts keys in any order
 * and records in an int bit mask which ones appeared. It then builds the object with the plain
 * constructor when all keys were present. Otherwise it uses Kotlin's defaults constructor, so
 * absent properties get their declared defaults. toJson writes all eleven keys in a fixed order.
 */
package com.netease.appcommon.browser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FeedVideoMetaJsonAdapter(moshi: Moshi) : JsonAdapter<FeedVideoMeta>() {
    /**
     * Each name's position here is both the index selectName returns and the mask bit fromJson
     * clears, so reordering names must be matched in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("size", "duration", "coverImgUrl", "coverImgNosKey",
            "videoUrl", "videoNosKey", "coverImgWidth", "coverImgHeight", "position",
            "showLoading", "playWhenStart")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "size")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "coverImgUrl")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "coverImgWidth")

    /**
     * Non-null Boolean adapter: a JSON null for showLoading or playWhenStart fails decoding
     * instead of producing null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "showLoading")

    /**
     * The reflective lookup of the defaults constructor happens on the first partial object and is
     * stored here; volatile makes the stored reference visible to other threads decoding with this
     * adapter.
     */
    @Volatile
    private var constructorRef: Constructor<FeedVideoMeta>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("FeedVideoMeta").append(')')
    }

    override fun fromJson(reader: JsonReader): FeedVideoMeta {
        var size: Long? = null
        var duration: Long? = null
        var coverImgUrl: String? = null
        var coverImgNosKey: String? = null
        var videoUrl: String? = null
        var videoNosKey: String? = null
        var coverImgWidth: Int? = null
        var coverImgHeight: Int? = null
        var position: Int? = null
        var showLoading: Boolean? = false
        var playWhenStart: Boolean? = false
        // Starts with all bits set; bit i is cleared when the key at index i of options is read,
        // even if its value is JSON null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not listed in options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    size = nullableLongAdapter.fromJson(reader)
                    mask = mask and -2
                }
                1 -> {
                    duration = nullableLongAdapter.fromJson(reader)
                    mask = mask and -3
                }
                2 -> {
                    coverImgUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and -5
                }
                3 -> {
                    coverImgNosKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and -9
                }
                4 -> {
                    videoUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and -17
                }
                5 -> {
                    videoNosKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and -33
                }
                6 -> {
                    coverImgWidth = nullableIntAdapter.fromJson(reader)
                    mask = mask and -65
                }
                7 -> {
                    coverImgHeight = nullableIntAdapter.fromJson(reader)
                    mask = mask and -129
                }
                8 -> {
                    position = nullableIntAdapter.fromJson(reader)
                    mask = mask and -257
                }
                9 -> {
                    // A JSON null here throws, so once this key is read the local is non-null;
                    // when the key is absent, the initial false is ignored because the mask bit
                    // stays set.
                    showLoading = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "showLoading", "showLoading", reader)
                    mask = mask and -513
                }
                10 -> {
                    playWhenStart = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "playWhenStart", "playWhenStart", reader)
                    mask = mask and -1025
                }
            }
        }
        reader.endObject()
        // -2048 has the low eleven bits cleared, meaning every key was present, so every argument
        // is explicit and the !! calls hold because both booleans were assigned.
        if (mask == -2048) {
            return FeedVideoMeta(
                size = size,
                duration = duration,
                coverImgUrl = coverImgUrl,
                coverImgNosKey = coverImgNosKey,
                videoUrl = videoUrl,
                videoNosKey = videoNosKey,
                coverImgWidth = coverImgWidth,
                coverImgHeight = coverImgHeight,
                position = position,
                showLoading = showLoading!!,
                playWhenStart = playWhenStart!!
            )
        } else {
            // The parameter list must match Kotlin's synthetic defaults constructor: the eleven
            // property types, then an Int mask and the default-constructor marker.
            val localConstructor: Constructor<FeedVideoMeta> = this.constructorRef ?:
                    FeedVideoMeta::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                        Long::class.javaObjectType, String::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.java,
                        Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Example: input {"videoUrl":"v"} leaves mask -17, with only bit 4 cleared. videoUrl
            // becomes "v" and every other property takes its declared default, so playWhenStart is
            // true, not the false passed here.
            return localConstructor.newInstance(size, duration, coverImgUrl, coverImgNosKey,
                videoUrl, videoNosKey, coverImgWidth, coverImgHeight, position, showLoading,
                playWhenStart, mask, null)
        }
    }

    /**
     * A null object is rejected and must be handled by wrapping with nullSafe(); null properties
     * inside the object go to the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value_: FeedVideoMeta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, each with its current value.
        writer.beginObject()
        writer.name("size")
        nullableLongAdapter.toJson(writer, value_.size)
        writer.name("duration")
        nullableLongAdapter.toJson(writer, value_.duration)
        writer.name("coverImgUrl")
        nullableStringAdapter.toJson(writer, value_.coverImgUrl)
        writer.name("coverImgNosKey")
        nullableStringAdapter.toJson(writer, value_.coverImgNosKey)
        writer.name("videoUrl")
        nullableStringAdapter.toJson(writer, value_.videoUrl)
        writer.name("videoNosKey")
        nullableStringAdapter.toJson(writer, value_.videoNosKey)
        writer.name("coverImgWidth")
        nullableIntAdapter.toJson(writer, value_.coverImgWidth)
        writer.name("coverImgHeight")
        nullableIntAdapter.toJson(writer, value_.coverImgHeight)
        writer.name("position")
        nullableIntAdapter.toJson(writer, value_.position)
        writer.name("showLoading")
        booleanAdapter.toJson(writer, value_.showLoading)
        writer.name("playWhenStart")
        booleanAdapter.toJson(writer, value_.playWhenStart)
        writer.endObject()
    }
}
