/*
 * Command asking for a session to be added; on dispatch it puts the session's unique key into the
 * pack's id set.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.live.im.message.BaseSessionNimMsg
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import app.coroutine.buildUniqueId

class AddSessionCommand(val sessionId: String, val sessionType: SessionTypeEnum, val message: BaseSessionNimMsg?) :
    Command2 {
    /**
     * Recomputed on each read from sessionId and sessionType, so it always matches the constructor
     * values.
     */
    val sessionKey: String
        get() = buildUniqueId(sessionId, sessionType)

    override fun dispatch(pack: SessionPack) {
        pack.addId(sessionKey)
    }

    override fun toString(): String {
        return "AddSessionCommand(id=$sessionKey, uuid=${message?.uuid})[${hashCode()}]"
    }
}
