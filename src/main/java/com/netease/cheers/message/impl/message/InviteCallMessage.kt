/*
 * Copies invite fields out of an invite-call attachment into mutable properties at construction.
 * When the attachment is missing or of another type, every field keeps its default, such as
 * inviteType 1000.
 */
package com.netease.cheers.message.impl.message

import com.netease.cheers.message.impl.attachment.InviteCallAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class InviteCallMessage(raw: IMMessage) : SingleMessage(10, raw) {
    var inviteType: Int = 1000
    var inviteTitle: String? = null
    var inviteCopywriting: String? = null
    var invitedLink: String? = null
    var explicit: Boolean = false
    var closeable: Boolean = false
    /**
     * Not filled from the attachment, so it stays -1 until something assigns it.
     */
    var source: Int = -1

    init {
        (raw.attachment as? InviteCallAttachment)?.let {
            inviteTitle = it.inviteTitle
            inviteCopywriting = it.inviteCopywriting
            inviteType = it.inviteType
            invitedLink = it.invitedLink
            explicit = it.explicit
            closeable = it.closeable
        }
    }

    override fun isShow(): Boolean {
        return true
    }
}
