/*
 * Describes one activity entry whose fields all have defaults, so it can be built with no
 * arguments; the deprecated genAutoLog turns the whole object into a JSON log object.
 */
package com.netease.cheers.message.impl.activity

import com.alibaba.fastjson.JSON
import autolog.ReplyItem
import app.bi.BiEvent
import com.netease.cloudmusic.INoProguard
import org.json.JSONObject

data class ActivityResponse(
    val id: Long = 0,
    val name: String = "",
    val startTime: Long = 0,
    val endTime: Long = 0,
    val sceneType: Int = -1,
    var canClose: Boolean = true,
    val locationWeight: Int = 1,
    val imgUrl: String = "",
    val version: String = "",
    val linkInfo: String = "",
    var extObject: Any? = null
) : ReplyItem, INoProguard {
    @Deprecated("")
    override fun genAutoLog(): JSONObject {
        // Goes through fastjson's string form so org.json receives every property fastjson writes
        // out, extObject included.
        return JSONObject(JSON.toJSONString(this))
    }

    override fun genAutoLog(bi: BiEvent) {
    }
}
