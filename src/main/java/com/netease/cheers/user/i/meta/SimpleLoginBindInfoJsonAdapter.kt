/*
 * Reads and writes SimpleLoginBindInfo as a JSON object with six named fields, handing each value
 * to a Moshi adapter obtained once in the constructor. fromJson records which fields appeared in a
 * bitmask. When all six appear, it builds the object directly. Otherwise it calls the reflective
 * defaults constructor, so absent fields keep their Kotlin defaults. Unknown keys are skipped, and
 * a JSON null for an Int or Boolean field throws rather than falling back to a default.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SimpleLoginBindInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SimpleLoginBindInfo>() {

    /**
     * The index of each name here is what selectName returns, so the when branches 0 to 5 and the
     * mask bits depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accountName", "mobile", "accountType", "sort",
            "isShadowed", "bind")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "accountName")

    private val nullableMobileAdapter: JsonAdapter<Mobile?> =
            moshi.adapter(Mobile::class.java, emptySet(), "mobile")

    /**
     * One Int adapter serves accountType, sort and isShadowed; the last argument only names the
     * field in lookup errors.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "accountType")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "bind")

    /**
     * This is the defaults constructor, looked up on the first parse that lacks a field and then
     * cached; volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<SimpleLoginBindInfo>? = null

    override fun fromJson(reader: JsonReader): SimpleLoginBindInfo {
        var accountName: String? = null
        var mobile: Mobile? = null
        var accountType: Int = 0
        var sort: Int = 0
        var isShadowed: Int = 0
        var bind: Boolean = false
        // a set bit marks a property that was not read and keeps its default
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    accountName = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 1 marks accountName as present; for example, reading only
                    // accountType leaves -1 and not 4, which is -5.
                    mask = mask and 1.inv()
                }
                1 -> {
                    mobile = nullableMobileAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    // A value that is present but null throws instead of becoming 0, because the
                    // property is non-null.
                    accountType = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("accountType", "accountType", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    sort = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("sort", "sort", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    isShadowed = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isShadowed", "isShadowed", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    bind = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("bind", "bind", reader)
                    mask = mask and 32.inv()
                }
            }
        }

        reader.endObject()
        val result: SimpleLoginBindInfo
        // -64: all six properties were present in the JSON
        if (mask == -64) {
            val accountName = accountName as String?
            val mobile = mobile as Mobile?
            val accountTypeValue = accountType
            val sortValue = sort
            val isShadowedValue = isShadowed
            result = SimpleLoginBindInfo(accountName, mobile, accountTypeValue, sortValue, isShadowedValue,
                    bind)
        } else {
            var localConstructorRef = constructorRef
            if (localConstructorRef == null) {
                // The signature is the six property types plus an Int bitmask and the marker type,
                // matching the synthetic constructor Kotlin generates for default arguments.
                localConstructorRef = SimpleLoginBindInfo::class.java.getDeclaredConstructor(
                        String::class.java, Mobile::class.java, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructorRef
            }

            // Set bits in mask tell that constructor which arguments to replace with their
            // defaults; for example, mask -5 keeps only the parsed accountType. The trailing null
            // fills the marker slot.
            result = localConstructorRef!!.newInstance(accountName, mobile,
                    accountType, sort, isShadowed, bind, mask, null)
        }

        return result
    }

    /**
     * Writes all six names in declaration order, sending a null accountName or mobile through the
     * nullable adapters; a null value_ throws at once.
     */
    override fun toJson(writer: JsonWriter, value_: SimpleLoginBindInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("accountName")
            this.nullableStringAdapter.toJson(writer, value_.accountName)
            writer.name("mobile")
            this.nullableMobileAdapter.toJson(writer, value_.mobile)
            writer.name("accountType")
            this.intAdapter.toJson(writer, value_.accountType)
            writer.name("sort")
            this.intAdapter.toJson(writer, value_.sort)
            writer.name("isShadowed")
            this.intAdapter.toJson(writer, value_.isShadowed)
            writer.name("bind")
            this.booleanAdapter.toJson(writer, value_.bind)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // 41 is the exact length of GeneratedJsonAdapter(SimpleLoginBindInfo), so the builder
        // never grows.
        val builder = StringBuilder(41)
        builder.append("GeneratedJsonAdapter").append('(')
        builder.append("SimpleLoginBindInfo")
        builder.append(')')
        return builder.toString()
    }

}
