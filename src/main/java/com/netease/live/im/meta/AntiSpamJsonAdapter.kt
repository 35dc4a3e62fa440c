/*
 * Moshi adapter that reads and writes AntiSpam using the keys r, dr, t, st and msg. fromJson
 * records in a bit mask which constructor parameters appeared. If all four were read, it calls the
 * primary constructor directly. Otherwise it calls the synthetic defaults constructor through
 * reflection, so Kotlin fills in the missing values. In both paths msg is a body property,
 * assigned after construction. toJson always writes all five keys.
 */
package com.netease.live.im.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AntiSpamJsonAdapter(moshi: Moshi) : JsonAdapter<AntiSpam>() {

    /**
     * The order here fixes the indices selectName returns, from r at 0 through msg at 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("r", "dr", "t", "st", "msg")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "result")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    @Volatile
    private var constructorRef: Constructor<AntiSpam>? = null

    override fun fromJson(reader: JsonReader): AntiSpam {
        var result: Int? = 0
        var detailResult: Int? = 0
        var type: Int? = 0
        var subType: Int? = 0
        var msg: String? = null
        // 每读到一个带默认值的构造参数就清掉对应的位
        var mask = -1
        with(reader) {
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        // Unknown keys are skipped together with their values.
                        skipName()
                        skipValue()
                        continue
                    }
                    0 -> {
                        // An explicit JSON null throws instead of falling back to the default; the
                        // same holds for the other keys.
                        result = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "result",
                            "r",
                            reader
                        )
                        mask = mask and 0xfffffffe.toInt()
                    }
                    1 -> {
                        detailResult = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "detailResult",
                            "dr",
                            reader
                        )
                        mask = mask and 0xfffffffd.toInt()
                    }
                    2 -> {
                        type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "type",
                            "t",
                            reader
                        )
                        mask = mask and 0xfffffffb.toInt()
                    }
                    3 -> {
                        subType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "subType",
                            "st",
                            reader
                        )
                        mask = mask and 0xfffffff7.toInt()
                    }
                    4 -> {
                        msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "msg",
                            "msg",
                            reader
                        )
                    }
                }
            }
            endObject()
            // Equals 0xfffffff0 only when bits 0 to 3 were all cleared, meaning every constructor
            // field was present. For example, if only r and t arrived, mask is 0xfffffffa and the
            // reflective path runs.
            return if (mask == 0xfffffff0.toInt()) {
                AntiSpam(
                    result = result!!,
                    detailResult = detailResult!!,
                    type = type!!,
                    subType = subType!!
                ).apply {
                    // A missing msg leaves the property's initial empty string in place.
                    this.msg = msg ?: this.msg
                }
            } else {
                // The synthetic constructor takes the four ints, then the mask as a fifth int
                // telling Kotlin which parameters to default, then a marker argument that is
                // passed as null.
                val localConstructor: Constructor<AntiSpam> =
                    constructorRef ?: AntiSpam::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )
                        .also { constructorRef = it }
                // Each set bit in mask makes the constructor ignore the value passed for that
                // parameter and use the declared default instead.
                localConstructor.newInstance(
                    result,
                    detailResult,
                    type,
                    subType,
                    mask,
                    null
                ).apply {
                    this.msg = msg ?: this.msg
                }
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: AntiSpam?) {
        // Null values are refused, so a nullable field needs the adapter wrapped with nullSafe().
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        with(writer) {
            beginObject()
            name("r")
            intAdapter.toJson(this, value_.result)
            name("dr")
            intAdapter.toJson(this, value_.detailResult)
            name("t")
            intAdapter.toJson(this, value_.type)
            name("st")
            intAdapter.toJson(this, value_.subType)
            name("msg")
            stringAdapter.toJson(this, value_.msg)
            endObject()
        }
    }

    override fun toString(): String = StringBuilder(30)
        .append("GeneratedJsonAdapter(").append("AntiSpam").append(')')
        .toString()
}
