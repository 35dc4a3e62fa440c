/*
 * Command to raise one session's unread count by count; id and type are private, and toString logs
 * only the id and count.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class IncreaseUnreadCommand(private val sessionId: String, private val sessionType: SessionTypeEnum, val count: Int) : Command2 {
    override fun toString(): String {
        return "IncreaseUnreadCount(id=$sessionId, count=$count)[${hashCode()}]"
    }
}
