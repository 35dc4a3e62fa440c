/*
 * Wraps a raw IM message as a tip message with type code 5 that isShow always reports as shown.
 */
package com.netease.cheers.message.impl.message

import com.netease.nimlib.sdk.msg.model.IMMessage

class TipMessage(raw: IMMessage) : SingleMessage(5, raw) {

    val content: String? = raw.content

    override fun isShow(): Boolean {
        return true
    }
}
