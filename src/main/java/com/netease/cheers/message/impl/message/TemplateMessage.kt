/*
 * Official template message of type 6, shown only when rendered and explicitly not muted.
 */
package com.netease.cheers.message.impl.message

import com.netease.nimlib.sdk.msg.model.IMMessage

class TemplateMessage(raw: IMMessage) : TemplateBaseMessage(6, raw) {
    override fun isOfficialMsg(): Boolean {
        return true
    }

    override fun isShow(): Boolean {
        // A null visibility hides it, because null == false is false.
        return templateSpan != null && visibility?.mute == false
    }
}
