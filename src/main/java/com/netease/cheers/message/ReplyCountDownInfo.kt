/*
 * Countdown settings for a reply: 120 seconds, not free, by default.
 */
package com.netease.cheers.message

class ReplyCountDownInfo  : BaseReplyCountDownInfo() {

    // type 为 1 时表示免费
    val free: Boolean
        get() = type == 1

    var type = 0
    var countDownSeconds = 120L
}
