/*
 * Converts HomePageConfig to and from a JSON object with the keys functionItems and tabItems,
 * passing each list to an adapter obtained from the given Moshi. fromJson records in a bit mask
 * which keys it read. If any key is absent, it builds the object through a reflectively found
 * defaults constructor, which is cached in constructorRef.
 */
package com.netease.cheers.home.impl.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomePageConfigJsonAdapter(moshi: Moshi) : JsonAdapter<HomePageConfig>() {
    /**
     * selectName returns 0 for functionItems and 1 for tabItems, which matches the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("functionItems", "tabItems")

    private val nullableListOfHomeFunctionItemAdapter: JsonAdapter<List<HomeFunctionItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, HomeFunctionItem::class.java),
                    emptySet(), "functionItems")

    private val nullableListOfHomeTabItemAdapter: JsonAdapter<List<HomeTabItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, HomeTabItem::class.java),
                    emptySet(), "tabItems")

    /**
     * Looked up on first use; concurrent first calls may each look it up and store one.
     */
    @Volatile
    private var constructorRef: Constructor<HomePageConfig>? = null

    /**
     * Capacity 36 is the exact length: 21 for the prefix, 14 for the name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("HomePageConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): HomePageConfig {
        var functionItems: List<HomeFunctionItem>? = null
        var tabItems: List<HomeTabItem>? = null
        // All bits start set. Reading functionItems clears bit 0 and reading tabItems clears bit
        // 1. A bit still set makes the defaults constructor use that parameter's default. An
        // explicit JSON null still clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    functionItems = nullableListOfHomeFunctionItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    tabItems = nullableListOfHomeTabItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown keys are discarded together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only when both keys were read does the mask equal 0xfffffffc. If only tabItems appeared,
        // mask0 is 0xfffffffd, bit 0 stays set and functionItems takes its default.
        return if (mask0 == 0xfffffffc.toInt()) {
            HomePageConfig(
                    functionItems = functionItems,
                    tabItems = tabItems
            )
        } else {
            val localConstructor: Constructor<HomePageConfig> = this.constructorRef ?:
            HomePageConfig::class.java.getDeclaredConstructor(List::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                    functionItems,
                    tabItems,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: HomePageConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("functionItems")
        nullableListOfHomeFunctionItemAdapter.toJson(writer, value_.functionItems)
        writer.name("tabItems")
        nullableListOfHomeTabItemAdapter.toJson(writer, value_.tabItems)
        writer.endObject()
    }
}
