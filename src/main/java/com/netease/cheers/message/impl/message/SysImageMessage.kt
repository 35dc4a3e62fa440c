/*
 * Template message of type 6 that exposes its attachment's image URL.
 */
package com.netease.cheers.message.impl.message

import com.netease.nimlib.sdk.msg.model.IMMessage

class SysImageMessage(raw: IMMessage) : TemplateBaseMessage(
    6,
    raw
) {
    /**
     * Null when there is no template attachment.
     */
    val image: String? get() {
        return attachment?.image
    }

}
