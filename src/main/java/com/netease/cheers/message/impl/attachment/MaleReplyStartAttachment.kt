/*
 * Carries a reply task's countdown seconds, credit cap, type and end time as moshi JSON with
 * single quotes doubled.
 */
package com.netease.cheers.message.impl.attachment

import com.netease.live.im.attachment.SingleAttachment

class MaleReplyStartAttachment : SingleAttachment() {
    var seconds = 0
    var maxCredit = ""
    /**
     * Nullable, but starts empty rather than null.
     */
    var taskType: String? = ""
    var endTime: Long = 0
    override fun toJson(): String {
        return moshi.adapter(MaleReplyStartAttachment::class.java)
            .toJson(this)
            .replace("\'", "\'\'")
    }
}
