/*
 * Command to delete a session, with a silence flag; sessionId reads the session's key, while
 * toString logs its sessionId instead.
 */
package com.netease.live.im.contact.v2.actor

import im.session2.ChatSession2

class DeleteSessionCommand(val property: ChatSession2, val silence: Boolean) : Command2 {
    val sessionId: String
        get() = property.key

    override fun toString(): String {
        return "DeleteSessionCommand(id=${property.sessionId}, silence=$silence)[${hashCode()}]"
    }
}
