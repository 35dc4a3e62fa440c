/*
 * Serializes a list of reward changes with the inherited moshi instance, then doubles each single
 * quote, so it's becomes it''s.
 */
package com.netease.cheers.message.impl.attachment

import com.netease.live.im.attachment.SingleAttachment

class CreditChangeAttachment : SingleAttachment() {
    var replyReward: List<RemindChange> = ArrayList()

    override fun toJson(): String {
        return moshi.adapter(CreditChangeAttachment::class.java)
            .toJson(this)
            .replace("\'", "\'\'")
    }
}
