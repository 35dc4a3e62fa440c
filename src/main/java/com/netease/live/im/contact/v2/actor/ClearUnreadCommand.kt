/*
 * Command carrying a session whose unread count is to be cleared; dispatch adds no ids.
 */
package com.netease.live.im.contact.v2.actor

import im.session2.ChatSession2

class ClearUnreadCommand(val property: ChatSession2) : Command2 {
    override fun toString(): String {
        return "ClearUnreadCommand(id=${property.sessionId})[${hashCode()}]"
    }
}
