/*
 * Contract for building IM messages: tips, revoke text and attachments, content decoration, and
 * conversion of a local MessageResource into an IMMessage; only createRevokeAttach has a default,
 * an empty string.
 */
package chat.message

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

interface MessageCreator {
    fun withContent(message: IMMessage, content: String): IMMessage

    fun createTipMessage(sessionId: String, sessionType: SessionTypeEnum): IMMessage

    fun createRevokeText(message: IMMessage, revokeId: String): String

    fun createRevokeAttach(message: IMMessage, revokeId: String, attach: String?): String {
        return ""
    }

    /**
     * 根据本地消息，生成对应IMMessage
     */
    fun createFromResource(resource: MessageResource): IMMessage


}
