/*
 * Wraps a raw NIM IMMessage or CustomNotification with a numeric message type, msgType, bizType,
 * the parsed JSON extension and session details. The two from factories differ in where they take
 * the type from and in how they set the p2p and notification flags. timestamp holds the local
 * clock at construction, not the time the message was sent.
 */
package com.netease.cloudmusic.im

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

class MessageWrapper(val type: Int,
                     val msgType: Int,
                     val bizType: Int,
                     val raw: Serializable,
                     val uuid: String,
                     val sessionId: String,
                     val p2p: Boolean,
                     private val isNtf: Boolean) {
    /**
     * Set once in init from System.currentTimeMillis(), so it reflects when the wrapper was built.
     */
    val timestamp: Long
    var extension: JSONObject? = null

    /**
     * @see [IMMessage.getSessionType]
     */
    var sessionType = SessionTypeEnum.None

    init {
        timestamp = System.currentTimeMillis()
    }

    companion object {
        fun from(raw: IMMessage): MessageWrapper {
            // A remoteExtension that is not valid JSON makes the JSONObject constructor throw out
            // of from, because this path has no try block.
            val obj = raw.remoteExtension?.let { JSONObject(it) }
            var serverExt: JSONObject? = null
            if (obj != null) {
                serverExt = obj.optJSONObject("serverExt")
            }
            val attachment = raw.attachment
            // Sources are checked in order: notification attachment, JsonAttachment,
            // serverExt.type, top-level "t", then top-level "type".
            var type = when {
                attachment is ChatRoomNotificationAttachment -> {
                    val ntf = attachment as ChatRoomNotificationAttachment
                    // Notification types are shifted by 1000, so an enum value of 3 becomes 1003
                    // and stays apart from custom message types.
                    ntf.type.value + 1000
                }
                attachment is JsonAttachment -> {
                    (attachment as JsonAttachment).type
                }
                serverExt != null -> {
                    serverExt.optInt("type", -1)
                }
                // When both keys exist, "t" wins over "type".
                obj != null && obj.has("t") -> {
                    obj.optInt("t")
                }
                obj != null -> {
                    obj.optInt("type")
                }
                else -> {
                    -1
                }
            }
            // -1 survives only when there is no extension at all; for example, a serverExt without
            // "type" gives -1, which becomes 0.
            if (type == -1 && obj != null) {
                type = 0
            }
            val biz = serverExt?.optInt("bizType") ?: 0
            // msgType is always 0 here, p2p is true for any non-chat-room message, and a null
            // sessionId becomes "".
            val wrapper = MessageWrapper(type, 0, biz, raw, raw.uuid, raw.sessionId
                    ?: "", raw !is ChatRoomMessage, false)
            wrapper.extension = obj
            wrapper.sessionType = raw.sessionType
            return wrapper
        }

        fun from(raw: CustomNotification): MessageWrapper {
            var obj: JSONObject? = null
            try {
                // Empty content leaves obj null; invalid JSON is logged and also leaves obj null.
                if (raw.content.length>0) obj = JSONObject(raw.content)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val msgType = obj?.optInt("msgType") ?: 0
            var serverExt: JSONObject? = null
            if (obj != null) {
                serverExt = obj.optJSONObject("serverExt")
            }
            // Without serverExt, both type and bizType fall back to 0, unlike the -1 default in
            // the IMMessage path.
            val type = if (serverExt != null) serverExt.optInt("type") else 0
            val biz = if (serverExt != null) serverExt.optInt("bizType") else 0
            // The notification's sessionId also fills the uuid slot, and the null fallback applies
            // only to the sessionId argument; p2p and isNtf are always true.
            val wrapper = MessageWrapper(type, msgType, biz, raw, raw.sessionId, raw.sessionId
                    ?: "", true, true)
            wrapper.extension = obj
            wrapper.sessionType = raw.sessionType
            return wrapper
        }
    }
}
