/*
 * Builds a message filter that rejects no message and stores the uuid of the first valid outgoing
 * message in lastMessageUuid. When handledSessions maps the current user id to true, the getter
 * returns null.
 */
package app.message.chain

import app.login4.LoginManager
import com.netease.cheers.message.generic.MessageVO
import com.netease.cheers.message.isValidMessage
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum

object GiftMessageCache {

    private val handledSessions = hashMapOf<String?, Boolean>()
    var lastMessageUuid: String? = null

    val messageFilter: ((MessageVO) -> Boolean)?
        get() {
            val sessionId = LoginManager.getUserId()
            // The map allows a null key, so a null user id is looked up like any other.
            if (handledSessions[sessionId] == true) return null
            // Remembers the uuid of the first valid outgoing message; never filters anything out.
            return { message ->
                if (lastMessageUuid.isNullOrEmpty() && message.isValidMessage() && message.direct == MsgDirectionEnum.Out) {
                    lastMessageUuid = message.raw?.uuid
                }
                false
            }
        }
}
