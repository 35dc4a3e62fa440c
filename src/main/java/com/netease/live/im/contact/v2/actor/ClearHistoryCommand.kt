/*
 * Command asking to clear one session's history; it keeps the default no-op dispatch, and its
 * toString logs the raw session id rather than the key.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import app.coroutine.buildUniqueId

class ClearHistoryCommand(private val sessionId: String, private val sessionType: SessionTypeEnum) : Command2 {
    val sessionKey: String
        get() = buildUniqueId(sessionId, sessionType)

    override fun toString(): String {
        return "ClearHistoryCommand(id=$sessionId)[${hashCode()}]"
    }
}
