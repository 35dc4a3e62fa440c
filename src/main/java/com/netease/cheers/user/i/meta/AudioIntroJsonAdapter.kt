/*
 * Converts AudioIntro to and from JSON with Moshi, using a string delegate for the key and URL and
 * a long delegate for the duration. fromJson tracks which of the three keys appeared in a bitmask.
 * A complete object goes straight to the primary constructor; a partial one goes through the
 * cached synthetic defaults constructor so that missing fields get their defaults. toJson writes
 * all three fields every time.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AudioIntroJsonAdapter(moshi: Moshi) : JsonAdapter<AudioIntro>() {
    /**
     * The index order gives audioIntroKey 0, audioIntroUrl 1 and audioIntroDuration 2, matching
     * the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("audioIntroKey",
        "audioIntroUrl", "audioIntroDuration")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "audioIntroKey")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "audioIntroDuration")

    /**
     * Filled on the first partial object and reused afterwards; a concurrent first use merely
     * repeats the reflective lookup.
     */
    @Volatile private var constructorRef: Constructor<AudioIntro>? = null

    override fun fromJson(reader: JsonReader): AudioIntro {
        var audioIntroKey: String? = null
        var audioIntroUrl: String? = null
        var audioIntroDuration: Long? = 0L
        // Bit 0 tracks the key, bit 1 the URL and bit 2 the duration; an object with only
        // audioIntroUrl leaves 0xfffffffd.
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
                    audioIntroKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioIntroKey",
                        "audioIntroKey", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    audioIntroUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioIntroUrl",
                        "audioIntroUrl", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // An explicit null duration is rejected instead of defaulting to 0.
                    audioIntroDuration = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("audioIntroDuration",
                        "audioIntroDuration", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 has the low three bits cleared, so all three keys were read.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            AudioIntro(
                audioIntroKey = audioIntroKey!!,
                audioIntroUrl = audioIntroUrl!!,
                audioIntroDuration = audioIntroDuration!!)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<AudioIntro> = this.constructorRef ?:
                AudioIntro::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask goes in the int slot after the three field values, and null fills the
            // marker slot of the constructor signature looked up above.
            localConstructor.newInstance(
                audioIntroKey,
                audioIntroUrl,
                audioIntroDuration,
                mask0,
                null)
        }
    }

    /**
     * Fields are written in declaration order, and default values are still emitted.
     */
    override fun toJson(writer: JsonWriter, value_: AudioIntro?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("audioIntroKey")
        stringAdapter.toJson(writer, value_.audioIntroKey)
        writer.name("audioIntroUrl")
        stringAdapter.toJson(writer, value_.audioIntroUrl)
        writer.name("audioIntroDuration")
        longAdapter.toJson(writer, value_.audioIntroDuration)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("AudioIntro").append(')')
    }
}
