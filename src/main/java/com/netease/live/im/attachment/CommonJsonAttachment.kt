/*
 * Wraps a message whose inner content holds a business type string and a nested JSON object. The
 * numeric type is read from inside that nested object, and toJson rebuilds the same two-level
 * shape.
 */
package com.netease.live.im.attachment

import com.netease.cloudmusic.im.JsonAttachment
import org.json.JSONObject

open class CommonJsonAttachment(full: JSONObject) : JsonAttachment() {

    /**
     * optInt yields 0 when msgType is absent.
     */
    val msgType: Int = full.optInt("msgType")
    val bizType: String
    final override val type: Int
    final override val content: String

    init {
        val c = full.optJSONObject("content")
        bizType = c.optString("type")
        // Requires content.content to be a JSON object.
        type = c.optJSONObject("content").optInt("type")
        content = c.optString("content")
    }

    /**
     * The inner type is written as bizType; the numeric type stays inside the nested content object.
     */
    override fun toJson(send: Boolean): String {
        val json = JSONObject()
        val content = JSONObject()
        content.put("type", bizType)
        // The stored content string is parsed back into an object, so it must be valid JSON.
        content.put("content", JSONObject(this.content))

        json.put("msgType", msgType)
        json.put("content", content)
        return json.toString()
    }
}
