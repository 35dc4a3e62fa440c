/*
 * Four string fields, all empty by default, serialized by moshi with no quote escaping.
 */
package com.netease.cheers.message.impl.attachment

import com.netease.live.im.attachment.SingleAttachment

class OfficialImageAttachment : SingleAttachment() {
    var image = ""
    var url = ""
    var desc = ""
    var bottom = ""
    override fun toJson(): String {
        return moshi.adapter(OfficialImageAttachment::class.java).toJson(this)
    }
}
