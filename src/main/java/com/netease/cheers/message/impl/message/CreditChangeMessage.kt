/*
 * Wraps a message carrying a credit change attachment. It is never shown and reports no content,
 * yet it always counts as valid, even when the cast leaves attachment null.
 */
package com.netease.cheers.message.impl.message

import com.netease.cheers.message.impl.attachment.CreditChangeAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class CreditChangeMessage(raw: IMMessage) : SingleMessage(3411, raw) {
    var attachment: CreditChangeAttachment? = raw.attachment as? CreditChangeAttachment

    override fun isShow(): Boolean {
        return false
    }

    override fun hasContent(): Boolean {
        return false
    }

    override fun isValid(): Boolean {
        return true
    }
}
