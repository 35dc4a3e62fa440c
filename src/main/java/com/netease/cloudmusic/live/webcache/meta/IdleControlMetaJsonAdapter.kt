/*
 * Moshi adapter that reads and writes IdleControlMeta as one JSON object keyed by weekday names,
 * with each day's list handled by a single shared list adapter. While reading, a bitmask records
 * which day keys appeared. When all seven are present the constructor is called directly;
 * otherwise the synthetic defaults constructor is looked up once, cached in constructorRef, and
 * invoked with the mask. Writing emits all seven names in a fixed order.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * For internal usage only.
 */
internal class IdleControlMetaJsonAdapter(moshi: Moshi) :
    JsonAdapter<IdleControlMeta>() {
    /**
     * The index of each name here is the branch number in fromJson and the bit that branch clears,
     * so the order must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("MONDAY", "TUESDAY", "WEDNESDAY",
        "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY")

    /**
     * One adapter serves all seven days because every field has the same type.
     */
    private val nullableListOfIdleControlTimeSlotAdapter:
            JsonAdapter<List<IdleControlTimeSlot>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            IdleControlTimeSlot::class.java), emptySet(), "monday")

    /**
     * Volatile makes a constructor cached on one thread visible to others; concurrent first calls
     * may each look it up, and the last write stays.
     */
    @Volatile
    private var constructorRef: Constructor<IdleControlMeta>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("IdleControlMeta").append(')')
    }

    override fun fromJson(reader: JsonReader): IdleControlMeta {
        var monday: List<IdleControlTimeSlot>? = null
        var tuesday: List<IdleControlTimeSlot>? = null
        var wednesday: List<IdleControlTimeSlot>? = null
        var thursday: List<IdleControlTimeSlot>? = null
        var friday: List<IdleControlTimeSlot>? = null
        var saturday: List<IdleControlTimeSlot>? = null
        var sunday: List<IdleControlTimeSlot>? = null
        // All bits start set, meaning "use default"; option i clears bit i.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    monday = nullableListOfIdleControlTimeSlotAdapter.fromJson(reader)
                    // A key that is present clears its bit even when its value is null, so an
                    // explicit null and a missing key both end up null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    tuesday = nullableListOfIdleControlTimeSlotAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    wednesday = nullableListOfIdleControlTimeSlotAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    thursday = nullableListOfIdleControlTimeSlotAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    friday = nullableListOfIdleControlTimeSlotAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    saturday = nullableListOfIdleControlTimeSlotAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    sunday = nullableListOfIdleControlTimeSlotAdapter.fromJson(reader)
                    // For example, with only MONDAY and SUNDAY seen, the mask is -1 with bits 0
                    // and 6 cleared: 0xffffffbe.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed, or the reader would stay
                    // positioned inside the unknown entry.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 is -1 with the low seven bits cleared, the value reached only when every day
        // key was seen.
        return if (mask0 == 0xffffff80.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            IdleControlMeta(
                monday,
                tuesday,
                wednesday,
                thursday,
                friday,
                saturday,
                sunday
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<IdleControlMeta> =
                this.constructorRef ?: IdleControlMeta::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which parameters take their defaults, and
            // the trailing null fills the marker parameter.
            localConstructor.newInstance(
                monday,
                tuesday,
                wednesday,
                thursday,
                friday,
                saturday,
                sunday,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: IdleControlMeta?) {
        if (value_ == null) {
            // Nulls are rejected here; a nullable write goes through nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every day name is written, whatever its value, so a round trip always yields all seven
        // keys.
        writer.beginObject()
        writer.name("MONDAY")
        nullableListOfIdleControlTimeSlotAdapter.toJson(writer, value_.monday)
        writer.name("TUESDAY")
        nullableListOfIdleControlTimeSlotAdapter.toJson(writer, value_.tuesday)
        writer.name("WEDNESDAY")
        nullableListOfIdleControlTimeSlotAdapter.toJson(writer, value_.wednesday)
        writer.name("THURSDAY")
        nullableListOfIdleControlTimeSlotAdapter.toJson(writer, value_.thursday)
        writer.name("FRIDAY")
        nullableListOfIdleControlTimeSlotAdapter.toJson(writer, value_.friday)
        writer.name("SATURDAY")
        nullableListOfIdleControlTimeSlotAdapter.toJson(writer, value_.saturday)
        writer.name("SUNDAY")
        nullableListOfIdleControlTimeSlotAdapter.toJson(writer, value_.sunday)
        writer.endObject()
    }
}
