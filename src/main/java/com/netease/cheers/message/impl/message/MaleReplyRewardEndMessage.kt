/*
 * Wraps a hidden, contentless reply-reward end message and converts the next task in its
 * attachment into a MaleUserReward.
 */
package com.netease.cheers.message.impl.message

import app.coroutine.normalizeAccId
import com.netease.cheers.message.impl.attachment.MaleReplyEndAttachment
import com.netease.cheers.message.impl.external.MaleUserReward
import com.netease.nimlib.sdk.msg.model.IMMessage

class MaleReplyRewardEndMessage(raw: IMMessage) : SingleMessage(3406, raw) {
    var attachment = raw.attachment as? MaleReplyEndAttachment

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
     * Each call stamps the current time. With no attachment or nextTask, endTime falls back to
     * now, seconds falls back to 0 and taskType falls back to an empty string. The session id is
     * normalized before use.
     */
    fun toMaleUserReward(): MaleUserReward {
        return MaleUserReward(
            normalizeAccId(sessionId),
            attachment?.nextTask?.seconds.toString(),
            System.currentTimeMillis(),
            attachment?.nextTask?.endTime ?: System.currentTimeMillis(),
            attachment?.nextTask?.seconds ?: 0,
            attachment?.nextTask?.maxCredit.toString(),
            attachment?.nextTask?.taskType ?: "",
        )
    }
}
