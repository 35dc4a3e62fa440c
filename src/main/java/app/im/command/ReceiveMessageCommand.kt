/*
 * A Command2 wrapping a SingleMessage with a private send flag that is readable only through
 * isSend.
 */
package app.im.command

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.live.im.contact.v2.actor.Command2

class ReceiveMessageCommand(
    val message: SingleMessage,
    private val send: Boolean
) : Command2 {

    /**
     * Read from the message on each access, so it follows any later change to message.sessionId.
     */
    val sessionId: String
        get() = message.sessionId

    fun isSend(): Boolean {
        return send
    }

    override fun toString(): String {
        return "ReceiveMessageCommand(id=${message.sessionId}, type=${message.javaClass}, show=${message.isVisible()})[${hashCode()}]"
    }
}
