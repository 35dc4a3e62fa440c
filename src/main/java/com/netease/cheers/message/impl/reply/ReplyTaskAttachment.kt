/*
 * Attachment holding optional display text and an end time that defaults to 0, serialized whole by
 * toJson through a moshi adapter for this class.
 */
package com.netease.cheers.message.impl.reply

import com.netease.live.im.attachment.SingleAttachment

class ReplyTaskAttachment : SingleAttachment() {

    var displayContent: String? = null
    var endTime: Long = 0

    public override fun toJson(): String {
        return moshi.adapter(ReplyTaskAttachment::class.java)
            .toJson(this)
    }
}
