/*
 * Anti-spam verdict made of four integer codes plus a message. It is serialisable through Moshi
 * under short keys, or built from a fastjson object whose keys carry an "as." prefix.
 */
package com.netease.live.im.meta

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AntiSpam(
    @Json(name = "r") val result: Int = 0,
    @Json(name = "dr") val detailResult: Int = 0,
    @Json(name = "t") val type: Int = 0,
    @Json(name = "st") val subType: Int = 0,
) : INoProguard, Serializable {

    @Json(name = "msg")
    var msg = ""

    companion object {

        // 从带 "as." 前缀的字段读取
        fun fromJson(json: JSONObject): AntiSpam {
            // Any absent key reads as null and becomes 0; msg keeps its empty default.
            return AntiSpam(
                result = json.getInteger("as.r") ?: 0,
                detailResult = json.getInteger("as.dr") ?: 0,
                type = json.getInteger("as.t") ?: 0,
                subType = json.getInteger("as.st") ?: 0,
            )
        }
    }
}
