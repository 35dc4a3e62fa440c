/*
 * Reads and writes UserPageList JSON with Moshi. fromJson collects the optional records and page
 * values in any order and then calls the constructor, while toJson writes both under fixed names.
 * Each value goes through a delegate adapter that is looked up once at construction.
 */
package com.netease.cheers.home.impl.bean

import com.netease.cloudmusic.common.framework2.meta.Page
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserPageListJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserPageList>() {
    /**
     * Index 0 is records and index 1 is page, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("records", "page")

    /**
     * Each list element is read and written by whatever adapter the Moshi instance supplies for
     * TabRecommendUser.
     */
    private val nullableListOfTabRecommendUserAdapter: JsonAdapter<List<TabRecommendUser>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TabRecommendUser::class.java), emptySet(), "records")

    private val nullablePageAdapter: JsonAdapter<Page?> = moshi.adapter(Page::class.java, emptySet(), "page")

    override fun fromJson(reader: JsonReader): UserPageList {
        reader.beginObject()
        // Both values start as null, so a missing key leaves that property null in the result.
        var records: List<TabRecommendUser>? = null

        var page: Page? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key appears twice, the later value replaces the earlier one.
                0 -> records = this.nullableListOfTabRecommendUserAdapter.fromJson(reader)
                1 -> page = this.nullablePageAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UserPageList(
            records = records,
            page = page
        )
    }

    /**
     * A null UserPageList throws; wrap this adapter with nullSafe() to write JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value: UserPageList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("records")
        this.nullableListOfTabRecommendUserAdapter.toJson(writer, value.records)
        writer.name("page")
        this.nullablePageAdapter.toJson(writer, value.page)
        writer.endObject()
    }

    override fun toString(): String {
        // 34 is the exact output length: 21 for the prefix, 12 for the class name and 1 for the
        // closing parenthesis.
        val version = StringBuilder(34)
        version.append("GeneratedJsonAdapter(").append("UserPageList").append(')')
        return version.toString()
    }
}
