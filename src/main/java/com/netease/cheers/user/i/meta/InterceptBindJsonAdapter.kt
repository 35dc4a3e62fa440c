/*
 * Converts InterceptBind objects to and from JSON objects with Moshi, using eight named
 * properties. Reading records which of the four optional properties (title, source, bonusInfo,
 * bindType) appeared by clearing bits in a mask. When all four appeared it calls the constructor
 * directly. Otherwise it calls a reflected constructor that takes the mask and fills defaults for
 * the absent ones; that constructor is looked up once and cached in a volatile field shared across
 * calls. Reading rejects an explicit JSON null for any property, and writing emits all eight names
 * in a fixed order.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InterceptBindJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InterceptBind>()
{
    /**
     * The order of names fixes the index selectName returns, from userId at 0 to bindType at 7,
     * which must match the branches in fromJson; reordering one without the other maps values to
     * the wrong properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("userId", "type", "msg", "canSkip", "title", "source", "bonusInfo",
            "bindType")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "userId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "canSkip")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "source")

    /**
     * Caches the reflected defaults constructor, and is volatile so a value stored by one thread
     * is seen by others. Concurrent first calls may each look it up, which only repeats the same
     * work.
     */
    @Volatile
    private var constructorRef: Constructor<InterceptBind>? = null

    /**
     * An explicit JSON null for any property throws unexpectedNull as soon as it is read. If
     * userId, type, msg or canSkip is absent after the loop, missingProperty throws. These four
     * clear no mask bit.
     */
    override fun fromJson(reader: JsonReader): InterceptBind {
        var userId: String? = null
        var type: String? = null
        var msg: String? = null
        var canSkip: Boolean? = null
        var title: String? = null
        // source starts at 0 rather than null because reflection cannot pass null to the primitive
        // Int parameter. When source is absent, its still-set mask bit makes the constructor use
        // the default instead of this 0.
        var source: Int? = 0
        var bonusInfo: String? = null
        var bindType: String? = null
        // A cleared bit marks an optional property that was present in the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("userId", "userId", reader)
                1 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> msg = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("msg", "msg", reader)
                3 -> canSkip = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("canSkip", "canSkip", reader)
                4 -> {
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                    // Clearing bit 4 (0x10) marks title as present. source, bonusInfo and bindType
                    // clear bits 5, 6 and 7 the same way.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    source = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("source", "source", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    bonusInfo = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bonusInfo", "bonusInfo", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    bindType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bindType", "bindType", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1 (all bits set), clearing bits 4 through 7 leaves 0xffffff0f, so this
        // holds only when all four optional properties were read. Example: if only title is
        // present, the mask is 0xffffffef and the reflective branch runs.
        if (mask0 == 0xffffff0f.toInt()) {
            // All optional properties were present, so the primary constructor can be used.
            return InterceptBind(
                userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
                canSkip = canSkip ?: throw Util.missingProperty("canSkip", "canSkip", reader),
                title = title as String,
                source = source as Int,
                bonusInfo = bonusInfo as String,
                bindType = bindType as String
            )
        } else {
            // Some optional properties are missing; let the synthetic constructor fill in defaults.
            val localConstructor: Constructor<InterceptBind> = this.constructorRef
                ?: InterceptBind::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask follows the eight values. In the example above, bits 5 to 7 are still set,
            // so the constructor substitutes defaults for source, bonusInfo and bindType. An
            // absent String is passed as null.
            return localConstructor.newInstance(
                userId ?: throw Util.missingProperty("userId", "userId", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                msg ?: throw Util.missingProperty("msg", "msg", reader),
                canSkip ?: throw Util.missingProperty("canSkip", "canSkip", reader),
                title,
                source,
                bonusInfo,
                bindType,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Throws on a null object instead of writing JSON null; callers that need null output must
     * wrap the adapter with nullSafe(). Every property is written, and none is skipped.
     */
    override fun toJson(writer: JsonWriter, value_: InterceptBind?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.name("canSkip")
        booleanAdapter.toJson(writer, value_.canSkip)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("source")
        intAdapter.toJson(writer, value_.source)
        writer.name("bonusInfo")
        stringAdapter.toJson(writer, value_.bonusInfo)
        writer.name("bindType")
        stringAdapter.toJson(writer, value_.bindType)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type; 35 is only the builder's initial capacity.
     */
    override fun toString(): String =
        StringBuilder(35).append("GeneratedJsonAdapter(").append("InterceptBind").append(')').toString()
}
