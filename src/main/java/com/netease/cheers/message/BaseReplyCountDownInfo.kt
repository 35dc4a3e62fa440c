/*
 * Tracks a reply deadline; callers pass the current time to tick to refresh the remaining seconds.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.common.framework.KAbsModel

open class BaseReplyCountDownInfo : KAbsModel() {
    open fun tick(now: Long) {
        // Whole seconds left, truncated: expiry 65,500 at now 60,000 gives 5; after expiry it
        // turns negative.
        countdown = ((expiredTime - now) / 1000L).toInt()
    }

    var expiredTime = 0L
    var hasReplied = false
    var countdown = -1
    var countdownHint: String? = null
    var countdownTipPlaceHolder: String? = null
    var sessionId: String? = null

    companion object {
        /**
         * The escaped dollar keeps the literal text rather than interpolating it.
         */
        const val PLACE_HOLDER = "\${countDownSeconds}"
    }
}
