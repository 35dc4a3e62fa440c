/*
 * Attachment holding intimacy and reward text and a free-call flag; toJson serializes the whole
 * object with the inherited moshi adapter for this class.
 */
package com.netease.cheers.message.impl.reply

import com.netease.live.im.attachment.SingleAttachment

class IntimacyUnlockAttachment : SingleAttachment() {

    var intimacy = ""
    var reward = ""
    var canFreeCall = false

    public override fun toJson(): String {
        return moshi.adapter(IntimacyUnlockAttachment::class.java)
            .toJson(this)
    }
}
