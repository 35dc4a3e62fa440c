/*
 * Converts UserRelation objects to and from JSON objects with nine keys: seven integer counts and
 * two boolean flags. fromJson walks the object once. It matches each key against the options table
 * by index, decodes the value with the shared int or boolean adapter, and clears that field's bit
 * in a mask. After the object ends, the mask decides between the plain constructor and a
 * defaults-aware constructor, which is found by reflection on first need and then cached. toJson
 * writes all nine keys back in a fixed order.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserRelationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserRelation>() {
    /**
     * Index order here is the contract for fromJson: selectName returns 0 for friendCount through
     * 8 for follow. Each when branch and each mask bit (1 shl index) depends on that position, so
     * inserting or reordering a name shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("friendCount",
        "followCount", "fansCount", "guardCount", "viewCount", "viewDelta", "newFansCount",
        "inBlackList", "follow")

    /**
     * One Int adapter serves all seven count keys; the last argument only names the property for
     * error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "friendCount")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "inBlackList")

    @Volatile
    private var constructorRef: Constructor<UserRelation>? = null

    /**
     * Capacity 34 is the exact length of the label: 21 characters of prefix, 12 of the class name
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("UserRelation").append(')') }

    override fun fromJson(reader: JsonReader): UserRelation {
        var friendCount: Int = 0
        var followCount: Int = 0
        var fansCount: Int = 0
        var guardCount: Int = 0
        var viewCount: Int = 0
        var viewDelta: Int = 0
        var newFansCount: Int = 0
        var inBlackList: Boolean = false
        var follow: Boolean = false
        // All 32 bits start set, meaning every parameter still takes its default; each key read
        // clears its own bit, so after a full object only the upper 23 bits remain set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order; a repeated key overwrites the earlier value and clears
            // an already cleared bit, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val _value = intAdapter.fromJson(reader)
                    if (_value == null) {
                        // A JSON null for a count aborts the whole parse with a JsonDataException
                        // naming the property and the reader's path.
                        throw Util.unexpectedNull("friendCount", "friendCount", reader)
                    } else {
                        friendCount = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    val _value = intAdapter.fromJson(reader)
                    if (_value == null) {
                        throw Util.unexpectedNull("followCount", "followCount", reader)
                    } else {
                        followCount = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    val _value = intAdapter.fromJson(reader)
                    if (_value == null) {
                        throw Util.unexpectedNull("fansCount", "fansCount", reader)
                    } else {
                        fansCount = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    val _value = intAdapter.fromJson(reader)
                    if (_value == null) {
                        throw Util.unexpectedNull("guardCount", "guardCount", reader)
                    } else {
                        guardCount = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    val _value = intAdapter.fromJson(reader)
                    if (_value == null) {
                        throw Util.unexpectedNull("viewCount", "viewCount", reader)
                    } else {
                        viewCount = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    val _value = intAdapter.fromJson(reader)
                    if (_value == null) {
                        throw Util.unexpectedNull("viewDelta", "viewDelta", reader)
                    } else {
                        viewDelta = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    val _value = intAdapter.fromJson(reader)
                    if (_value == null) {
                        throw Util.unexpectedNull("newFansCount", "newFansCount", reader)
                    } else {
                        newFansCount = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    val _value = booleanAdapter.fromJson(reader)
                    if (_value == null) {
                        throw Util.unexpectedNull("inBlackList", "inBlackList", reader)
                    } else {
                        inBlackList = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    val _value = booleanAdapter.fromJson(reader)
                    if (_value == null) {
                        throw Util.unexpectedNull("follow", "follow", reader)
                    } else {
                        follow = _value
                    }
                    // $mask is inv because we want to clear only 1 bit, _not_ set all other bits
                    mask0 = mask0 and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 is -1 with bits 0 through 8 cleared, the state after all nine keys were seen,
        // so the plain constructor receives every value. Example: a body holding only friendCount
        // and follow leaves mask0 at 0xfffffefe and takes the else branch.
        return if (mask0 == 0xfffffe00.toInt()) {
            // Non-default constructor
            UserRelation (
                friendCount = friendCount,
                followCount = followCount,
                fansCount = fansCount,
                guardCount = guardCount,
                viewCount = viewCount,
                viewDelta = viewDelta,
                newFansCount = newFansCount,
                inBlackList = inBlackList,
                follow = follow
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<UserRelation> = this.constructorRef ?:
            UserRelation::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
                Int::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java,
                Boolean::class.java, Boolean::class.java, Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Each set bit in mask0 tells this constructor to use the property's declared default
            // instead of the passed value, so the local 0 and false placeholders for missing keys
            // are ignored; in the example above, seven defaults apply. The trailing null fills the
            // marker parameter.
            localConstructor.newInstance (
                friendCount,
                followCount,
                fansCount,
                guardCount,
                viewCount,
                viewDelta,
                newFansCount,
                inBlackList,
                follow,
                mask0,
                null
            )
        }
    }

    /**
     * The object itself is never written as JSON null; callers that need that must wrap the
     * adapter with nullSafe(). Every field is written on each call, even when it holds its
     * default, in the same order as the options table.
     */
    override fun toJson(writer: JsonWriter, value_: UserRelation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("friendCount")
        intAdapter.toJson(writer, value_.friendCount)

        writer.name("followCount")
        intAdapter.toJson(writer, value_.followCount)

        writer.name("fansCount")
        intAdapter.toJson(writer, value_.fansCount)

        writer.name("guardCount")
        intAdapter.toJson(writer, value_.guardCount)

        writer.name("viewCount")
        intAdapter.toJson(writer, value_.viewCount)

        writer.name("viewDelta")
        intAdapter.toJson(writer, value_.viewDelta)

        writer.name("newFansCount")
        intAdapter.toJson(writer, value_.newFansCount)

        writer.name("inBlackList")
        booleanAdapter.toJson(writer, value_.inBlackList)

        writer.name("follow")
        booleanAdapter.toJson(writer, value_.follow)

        writer.endObject()
    }
}
