/*
 * A hidden reply-reward start message that builds a MaleUserReward from the task fields held
 * directly on its attachment, whereas the end message reads nextTask.
 */
package com.netease.cheers.message.impl.message

import app.coroutine.normalizeAccId
import com.netease.cheers.message.impl.attachment.MaleReplyStartAttachment
import com.netease.cheers.message.impl.external.MaleUserReward
import com.netease.nimlib.sdk.msg.model.IMMessage

class MaleReplyRewardStartMessage(raw: IMMessage) : SingleMessage(3405, raw) {
    var attachment = raw.attachment as? MaleReplyStartAttachment

    override fun isShow(): Boolean {
        return false
    }

    override fun hasContent(): Boolean {
        return false
    }

    override fun isValid(): Boolean {
        return true
    }

    /**
     * With a null attachment, endTime takes the current time, seconds becomes 0 and taskType
     * becomes empty. The start time is read at each call.
     */
    fun toMaleUserReward(): MaleUserReward {
        return MaleUserReward(
            normalizeAccId(sessionId),
            attachment?.seconds.toString(),
            System.currentTimeMillis(),
            attachment?.endTime ?: System.currentTimeMillis(),
            attachment?.seconds ?: 0,
            attachment?.maxCredit.toString(),
            attachment?.taskType ?: "",
        )
    }
}
