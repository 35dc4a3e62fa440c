/*
 * Template message of type 9, shown only after parse has built a span.
 */
package com.netease.cheers.message.impl.message

import com.netease.nimlib.sdk.msg.model.IMMessage

class SysTipMessage(raw: IMMessage) : TemplateBaseMessage(9, raw) {
    override fun isShow(): Boolean {
        return templateSpan != null
    }
}
