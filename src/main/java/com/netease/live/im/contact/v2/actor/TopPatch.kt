package com.netease.live.im.contact.v2.actor

import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.list.meta.BasicInfo
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.contact.v2.actor.merger.Patch
import com.netease.live.im.manager.ISessionService
import contact.merge.PatchResult
import filler.PatchFiller

/**
 * Sets a session's pinned state from the SDK's pin info. A change reorders the list, and the new
 * state is written to the recent contact, which is saved after the merge.
 */
class TopPatch<M : AbsMessage, E : ExtendInfo, C : ContactInfo<M, E>>(
    private val sessionService: ISessionService,
    private val info: BasicInfo,
    private val filler: PatchFiller<M, E, C>
) : Patch<C> {
    override fun patch(current: C): PatchResult<C>? {
        if (current.basic.top == info.top && current.basic.topTime == info.topTime) {
            return null
        }
        current.basic.top = info.top
        current.basic.topTime = info.topTime
        val raw = current.raw
        val changed = filler.writeTop(current)
        return if (changed && raw != null) {
            val type = current.type
            val id = current.sessionId
            PatchResult(0, current.uniqueId, todo = {
                sessionService.get(type, id).property.nimBridge.updateRecent(raw)
            })
        } else {
            PatchResult(0, current.uniqueId)
        }
    }
}
