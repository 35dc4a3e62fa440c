/*
 * Holds an invite's title, copy, link and two flags, serialized by the inherited moshi adapter
 * with single quotes left as they are; inviteType defaults to 1000.
 */
package com.netease.cheers.message.impl.attachment

import com.netease.live.im.attachment.SingleAttachment

class InviteCallAttachment : SingleAttachment() {
    var inviteTitle: String? = null
    var inviteCopywriting: String? = null
    var inviteType = 1000
    var invitedLink: String? = null
    var closeable: Boolean = false
    var explicit: Boolean = false

    override fun toJson(): String {
        return moshi.adapter(InviteCallAttachment::class.java)
            .toJson(this)
    }
}
