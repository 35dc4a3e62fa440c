/*
 * Wraps a raw IM message as a SingleMessage built with the fixed value 3412; isShow and
 * isInVisible both return false.
 */
package com.netease.cheers.message.impl.reply

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.nimlib.sdk.msg.model.IMMessage

class IntimacyUnlockMessage(raw: IMMessage) : SingleMessage(
    3412, raw) {

    /**
     * Null when the raw attachment is missing or of another type, because of the safe cast.
     */
    val attachment: IntimacyUnlockAttachment? =
        raw.attachment as? IntimacyUnlockAttachment

    override fun isShow() = false

    override fun isInVisible() = false
}
