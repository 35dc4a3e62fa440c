/*
 * Converts LocalAccount to and from a JSON object with Moshi, using one delegate adapter per field
 * type taken from the Moshi instance passed in. fromJson matches each key against a fixed options
 * list, keeps the values in nullable locals, and clears one bit of a mask for each field it reads,
 * skipping unknown keys. When all six fields were read it calls the primary constructor. Otherwise
 * it looks up the defaults constructor by reflection once and caches it in a volatile field shared
 * by later calls. toJson writes all six fields in the same order.
 */
package com.netease.live.login.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LocalAccountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LocalAccount>() {
    /**
     * The index order here must match the when branches in fromJson, where 0 is userId and 5 is
     * ext.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId",
            "nickname", "avatarUrl", "music_u", "latestUpdateTime", "ext")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "userId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "latestUpdateTime")

    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "ext")

    /**
     * Volatile, so a constructor looked up on one thread is visible to the others; if two threads
     * race, the lookup is only repeated.
     */
    @Volatile
    private var constructorRef: Constructor<LocalAccount>? = null

    override fun fromJson(reader: JsonReader): LocalAccount {
        var userId: String? = null
        var nickname: String? = null
        var avatarUrl: String? = null
        var music_u: String? = null
        var latestUpdateTime: Long? = 0L
        var ext: Map<String, Any>? = null
        // Starts with all bits set, and bit n is cleared when option n is read, so a field that is
        // absent from the JSON keeps its bit set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a key that is present throws instead of falling back to the
                    // default value.
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                            "userId", reader)
                    mask0 = mask0 and (0x1.inv())
                }
                1 -> {
                    nickname = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("nickname", "nickname", reader)
                    mask0 = mask0 and (0x2.inv())
                }
                2 -> {
                    avatarUrl = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("avatarUrl", "avatarUrl", reader)
                    mask0 = mask0 and (0x4.inv())
                }
                3 -> {
                    music_u = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("music_u",
                            "music_u", reader)
                    mask0 = mask0 and (0x8.inv())
                }
                4 -> {
                    latestUpdateTime = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("latestUpdateTime", "latestUpdateTime", reader)
                    mask0 = mask0 and (0x10.inv())
                }
                5 -> {
                    ext = mapOfStringAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ext",
                            "ext", reader)
                    mask0 = mask0 and (0x20.inv())
                }
            }
        }
        reader.endObject()

        // All fields present: call the primary constructor; otherwise use the defaults constructor
        return if (mask0 == 0xffffffc0.toInt()) {
            LocalAccount(
                    userId = userId as String,
                    nickname = nickname as String,
                    avatarUrl = avatarUrl as String,
                    music_u = music_u as String,
                    latestUpdateTime = latestUpdateTime!!,
                    ext = ext as Map<String, Any>
            )
        } else {
            // The mask tells the defaults constructor which parameters to replace with defaults.
            // For example, reading only userId and nickname leaves 0xfffffffc, so avatarUrl,
            // music_u, latestUpdateTime and ext take their defaults.
            val localConstructor: Constructor<LocalAccount> = this.constructorRef ?:
                    LocalAccount::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            Long::class.javaPrimitiveType, Map::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // The trailing null fills the marker parameter. A null local is passed for each
            // missing field and ignored because its bit is still set.
            localConstructor.newInstance(
                    userId,
                    nickname,
                    avatarUrl,
                    music_u,
                    latestUpdateTime,
                    ext,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: LocalAccount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        // Every field is written, defaults included, so reading this output back takes the
        // primary-constructor path.
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("nickname")
        stringAdapter.toJson(writer, value_.nickname)
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("music_u")
        stringAdapter.toJson(writer, value_.music_u)
        writer.name("latestUpdateTime")
        longAdapter.toJson(writer, value_.latestUpdateTime)
        writer.name("ext")
        mapOfStringAnyAdapter.toJson(writer, value_.ext)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 34 fits the returned text exactly.
        return StringBuilder(34)
                .append("GeneratedJsonAdapter(").append("LocalAccount").append(')').toString()
    }
}
