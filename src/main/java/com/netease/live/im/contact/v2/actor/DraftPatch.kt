/*
 * Sets the contact's draftMsg to the given message, or clears it with null. It returns a
 * PatchResult only when the draft time did not change; for example, old 100 and new 100 give code
 * 1 with the message's unique id, two nulls give code 1 with "", and 100 against 120 gives null.
 */
package com.netease.live.im.contact.v2.actor

import app.coroutine.baseMessageUniqueId
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.contact.v2.actor.merger.Patch
import com.netease.live.im.message.BaseSessionNimMsg
import contact.merge.PatchResult

internal class DraftPatch<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(private val patchItem: M?) : Patch<C> {
    override fun patch(current: C): PatchResult<C>? {
        val oldTime = current.draftMsg?.time
        current.draftMsg = patchItem
        val newTime = patchItem?.time
        return if (oldTime == newTime) {
            PatchResult(1, patchItem?.let {
                it.baseMessageUniqueId()
            } ?: "")
        } else null
    }
}
