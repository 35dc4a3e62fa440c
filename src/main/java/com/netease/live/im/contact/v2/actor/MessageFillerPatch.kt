package com.netease.live.im.contact.v2.actor

import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.contact.v2.actor.merger.Patch
import com.netease.live.im.manager.ISessionService
import com.netease.live.im.message.BaseSessionNimMsg
import filler.PatchFiller
import contact.merge.PatchResult
import contact.merge.TimedPatch
import im.session.RecentMessages

internal class MessageFillerPatch<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(
    override val time: Long,
    private val sessionService: ISessionService,
    private val patchItem: RecentMessages,
    private val filler: PatchFiller<M, E, C>
) : Patch<C>, TimedPatch {
    override fun patch(current: C): PatchResult<C>? {
        // A message that is not of type M casts to null and clears the field instead of failing.
        current.lastMsg = patchItem.lastMessage as? M
        current.dummyMsg = patchItem.dummyMessage as? M
        val r = current.raw
        return if (filler.needFill(current) && r != null) {
            PatchResult(0, todo = {
                sessionService.get(current.type, current.sessionId).property.nimBridge.updateRecent(r)
            }
            )
        } else null
    }
}
