/*
 * Identifies a chat contact by id and session type, and turns it into a composite unique id string
 * or a fastjson object, with fromUnique rebuilding a request from such an id. The companion maps
 * SessionTypeEnum to small integer codes and back, with separate fallbacks for unmapped types.
 */
package com.netease.live.im.contact

import app.coroutine.buildUniqueId
import app.coroutine.splitUniqueId
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QueryRequest (
        val contactId: String,
        val sessionType: SessionTypeEnum = SessionTypeEnum.P2P
) : INoProguard {
    /**
     * Computed on each access from both fields; fromUnique splits such a string back through
     * splitUniqueId.
     */
    val uniqueId: String
        get() = buildUniqueId(contactId, sessionType)

    override fun toString(): String = "QueryRequest(id='$contactId'"
    fun toJson(): JSONObject {
        val json = JSONObject()
        json["contactId"] = contactId
        // Only P2P and Team are told apart here; ChatRoom and every other type are written as 0,
        // unlike typeToInt, which gives ChatRoom 2 and others -1.
        json["sessionType"] = when (sessionType) {
            SessionTypeEnum.P2P -> 0
            SessionTypeEnum.Team -> 1
            else -> 0
        }
        return json
    }

    companion object {
        const val SESSION_TYPE_P2P = 0
        const val SESSION_TYPE_TEAM = 1
        const val SESSION_TYPE_CHAT = 2
        fun fromUnique(uniqueId : String): QueryRequest {
            val split = splitUniqueId(uniqueId)
            return QueryRequest(split.first, split.second)
        }
        fun typeToInt(type: SessionTypeEnum): Int {
            return when (type) {
                SessionTypeEnum.P2P -> SESSION_TYPE_P2P
                SessionTypeEnum.Team -> SESSION_TYPE_TEAM
                SessionTypeEnum.ChatRoom -> SESSION_TYPE_CHAT
                else -> -1
            }
        }

        /**
         * Reverses typeToInt for 0, 1 and 2; any other code, including -1, becomes
         * SessionTypeEnum.None.
         */
        fun fromIntType(type: Int): SessionTypeEnum {
            return when (type) {
                SESSION_TYPE_P2P -> SessionTypeEnum.P2P
                SESSION_TYPE_TEAM -> SessionTypeEnum.Team
                SESSION_TYPE_CHAT -> SessionTypeEnum.ChatRoom
                else -> SessionTypeEnum.None
            }
        }
    }
}
