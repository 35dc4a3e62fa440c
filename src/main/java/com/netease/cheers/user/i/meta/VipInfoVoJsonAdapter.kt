/*
 * Reads and writes VipInfoVo as a JSON object with one vipInfo key, handing the nested value to a
 * nullable VipInfoSimpleDto adapter obtained from Moshi. fromJson walks the object's fields,
 * matching each name against a prebuilt options table and skipping names it does not know. toJson
 * rejects a null VipInfoVo and writes the single key through the nested adapter.
 */
package com.netease.cheers.user.i.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class VipInfoVoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VipInfoVo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("vipInfo")

  private val nullableVipInfoSimpleDtoAdapter: JsonAdapter<VipInfoSimpleDto?> =
      moshi.adapter(VipInfoSimpleDto::class.java, emptySet(), "vipInfo")

  public override fun fromJson(reader: JsonReader): VipInfoVo {
    var vipInfo: VipInfoSimpleDto? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for vipInfo and -1 for any other name; if vipInfo appears twice, the
      // later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> vipInfo = nullableVipInfoSimpleDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VipInfoVo(
        vipInfo = vipInfo
    )
  }

  public override fun toJson(writer: JsonWriter, value_: VipInfoVo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vipInfo")
    nullableVipInfoSimpleDtoAdapter.toJson(writer, value_.vipInfo)
    writer.endObject()
  }

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("VipInfoVo").append(')')
  }
}
