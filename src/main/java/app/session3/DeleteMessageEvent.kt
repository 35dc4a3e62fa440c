/*
 * Event for a removed message. The factory's del chooses its type code, 1 or 5.
 */
package app.session3

import app.coroutine.imMessageUniqueId
import com.netease.nimlib.sdk.msg.model.IMMessage

class DeleteMessageEvent(type: Int, val message: IMMessage) : MessageEvent(type, message.uuidWithoutDashes()) {
    val content: String
        get() {
            return message.imMessageUniqueId()
        }
}
