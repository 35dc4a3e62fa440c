/*
 * JSON model of a reply countdown. The convert function builds it from a ReplyCountDownInfo,
 * clamping the countdown and working out whether it is done.
 */
package com.netease.cheers.message.impl.rpc

import com.netease.cheers.message.ReplyCountDownInfo
import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RNReplyCountDownMeta(
    val countDown: Int?,
    val sessionId: String?,
    val totalCountDown: Long?,
    val tipOnProgressView: String?,
    val isDone: Boolean = false
) : KAbsModel() {
    companion object {
        fun convert(info: ReplyCountDownInfo): RNReplyCountDownMeta {
            // Zero and negative countdowns become 0: -3 becomes 0.
            val countDown = if (info.countdown <= 0) 0 else { info.countdown }
            return RNReplyCountDownMeta(
                countDown = countDown,
                sessionId = info.sessionId,
                totalCountDown = info.countDownSeconds,
                tipOnProgressView = info.countdownHint,
                isDone = if (info.hasReplied) true else {
                    // If there is no reply yet, it is done once the clamped countdown reaches 0: a
                    // countdown of 5 gives false, and -2 gives true.
                    countDown <= 0
                }
            )
        }
    }
}
