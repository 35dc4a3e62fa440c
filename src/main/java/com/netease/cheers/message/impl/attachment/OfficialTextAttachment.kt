/*
 * Title and description may be null and planId defaults to 0; moshi output is returned as is,
 * single quotes included.
 */
package com.netease.cheers.message.impl.attachment

import com.netease.live.im.attachment.SingleAttachment

class OfficialTextAttachment : SingleAttachment() {
    var title: String? = null

    var desc: String? = null

    var planId: Long = 0
    override fun toJson(): String {
        return moshi.adapter(OfficialTextAttachment::class.java)
            .toJson(this)
    }
}
