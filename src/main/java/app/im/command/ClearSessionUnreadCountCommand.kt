/*
 * A Command2 that carries only a session id; toString labels that id as accId for logging.
 */
package app.im.command

import com.netease.live.im.contact.v2.actor.Command2

class ClearSessionUnreadCountCommand(
    val sessionId: String
) : Command2 {

    override fun toString(): String {
        return "ClearSessionUnreadCountCommand  accId $sessionId"
    }
}
