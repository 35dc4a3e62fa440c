/*
 * Reads and writes UserState as a JSON object with four boolean keys. Two of them, inBlackList and
 * inBlacklist, differ only in letter case and are matched as separate keys. fromJson records each
 * key it sees as a cleared bit in a mask. It then builds the object directly when all four keys
 * arrived, or otherwise through a cached reflective constructor that fills the rest with declared
 * defaults. toJson always emits all four keys.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserStateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserState>() {
    /**
     * selectName compares names exactly, so inBlackList maps to index 0 and inBlacklist to index
     * 1; each index fixes both its when branch and its mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("inBlackList", "inBlacklist",
        "follow", "followTa")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "inBlackList")

    @Volatile
    private var constructorRef: Constructor<UserState>? = null

    /**
     * Capacity 31 equals the label's length: 21 prefix characters, 9 for the class name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("UserState").append(')') }

    override fun fromJson(reader: JsonReader): UserState {
        var inBlackList: Boolean = false
        var inBlacklist: Boolean = false
        var follow: Boolean = false
        var followTa: Boolean = false
        // Starts with all bits set; reading the key at index i clears bit 1 shl i, and repeating a
        // key only overwrites its value.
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
                    val _value = booleanAdapter.fromJson(reader)
                    if (_value == null) {
                        // A null for any flag throws instead of falling back to false.
                        throw Util.unexpectedNull("inBlackList", "inBlackList", reader)
                    } else {
                        inBlackList = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    val _value = booleanAdapter.fromJson(reader)
                    if (_value == null) {
                        throw Util.unexpectedNull("inBlacklist", "inBlacklist", reader)
                    } else {
                        inBlacklist = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    val _value = booleanAdapter.fromJson(reader)
                    if (_value == null) {
                        throw Util.unexpectedNull("follow", "follow", reader)
                    } else {
                        follow = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    val _value = booleanAdapter.fromJson(reader)
                    if (_value == null) {
                        throw Util.unexpectedNull("followTa", "followTa", reader)
                    } else {
                        followTa = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means bits 0 to 3 are all cleared. Example: a body with only follow clears
        // bit 2 and leaves 0xfffffffb, so the else branch keeps defaults for the other three
        // flags.
        return if (mask0 == 0xfffffff0.toInt()) {
            // Non-default constructor
            UserState (
                inBlackList = inBlackList,
                inBlacklist = inBlacklist,
                follow = follow,
                followTa = followTa
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<UserState> = this.constructorRef ?:
            UserState::class.java.getDeclaredConstructor(Boolean::class.java, Boolean::class.java,
                Boolean::class.java, Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask's set bits select which of the four arguments are replaced by UserState's
            // defaults, all false; the final null fills the marker parameter.
            localConstructor.newInstance (
                inBlackList,
                inBlacklist,
                follow,
                followTa,
                mask0,
                null
            )
        }
    }

    /**
     * Writes both case variants of the blacklist flag, so the output read back through fromJson
     * yields the same four values.
     */
    override fun toJson(writer: JsonWriter, value_: UserState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("inBlackList")
        booleanAdapter.toJson(writer, value_.inBlackList)

        writer.name("inBlacklist")
        booleanAdapter.toJson(writer, value_.inBlacklist)

        writer.name("follow")
        booleanAdapter.toJson(writer, value_.follow)

        writer.name("followTa")
        booleanAdapter.toJson(writer, value_.followTa)

        writer.endObject()
    }
}
