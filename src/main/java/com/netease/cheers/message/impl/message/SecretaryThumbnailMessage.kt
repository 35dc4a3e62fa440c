/*
 * Chat message of type 12 that carries an OfficialImageAttachment; it is always shown, counts as
 * official, and is valid only when its attachment is valid.
 */
package com.netease.cheers.message.impl.message

import com.netease.cheers.message.impl.attachment.OfficialImageAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class SecretaryThumbnailMessage(raw: IMMessage) :
    SingleMessage(12, raw) {

    val attachment = raw.attachment as? OfficialImageAttachment

    override fun isOfficialMsg(): Boolean {
        return true
    }

    override fun isShow(): Boolean {
        return true
    }

    override fun isValid(): Boolean {
        // A null attachment makes this false.
        return attachment?.isValid() == true
    }
}
