/*
 * An official large-image message that is always shown. It is valid only when its attachment is an
 * OfficialImageAttachment whose own isValid returns true, so a null or other attachment makes it
 * invalid.
 */
package com.netease.cheers.message.impl.message

import com.netease.cheers.message.impl.attachment.OfficialImageAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class SecretaryLargeImageMessage(raw: IMMessage) : SingleMessage(11, raw) {
    val attachment: OfficialImageAttachment? = raw.attachment as?  OfficialImageAttachment

    override fun isOfficialMsg(): Boolean = true

    override fun isShow(): Boolean {
        return true
    }

    override fun isValid(): Boolean {
        return attachment?.isValid() == true
    }
}
