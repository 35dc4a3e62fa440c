/*
 * Command carrying an edited draft. Account, session type and key are read from the draft on each
 * access, and dispatch adds the draft's unique key to the pack's ids.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.draft.Draft
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import app.coroutine.draftUniqueId

class ModifyDraftCommand(val draft: Draft) : Command2 {
    val accountId: String
        get() = draft.imAccId
    val sessionType: SessionTypeEnum
        get() = QueryRequest.fromIntType(draft.sessionType)
    val sessionKey: String
        get() = draft.draftUniqueId()

    override fun dispatch(pack: SessionPack) {
        pack.addId(sessionKey)
    }

    override fun toString(): String {
        return "ModifyDraftCommand(draft=$draft)[${hashCode()}]"
    }
}
