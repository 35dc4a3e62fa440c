/*
 * Pairs an optional next task with its reward, both null by default, and doubles each single quote
 * in the moshi JSON.
 */
package com.netease.cheers.message.impl.attachment

import com.netease.live.im.attachment.SingleAttachment

class MaleReplyEndAttachment : SingleAttachment() {
    var nextTask: MaleReplyTask? = null
    var taskReward: TaskReward? = null
    override fun toJson(): String {
        return moshi.adapter(MaleReplyEndAttachment::class.java)
            .toJson(this)
            .replace("\'", "\'\'")
    }
}
