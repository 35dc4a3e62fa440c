/*
 * Chat message of type 13 that carries an OfficialTextAttachment, or null if the cast fails, and
 * is always shown.
 */
package com.netease.cheers.message.impl.message

import com.netease.cheers.message.impl.attachment.OfficialTextAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class SecretaryTextMessage(raw: IMMessage) : SingleMessage(13, raw) {
    /**
     * Null when the raw attachment is some other type.
     */
    val attachment = raw.attachment as? OfficialTextAttachment
    override fun isShow(): Boolean {
        return true
    }
}
