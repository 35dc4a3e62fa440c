/*
 * Notification payload passed 5015 into NtfMessage, holding a channel string and float amount.
 */
package com.netease.cheers.message.impl.message.p2p

import com.netease.live.im.message.NtfMessage

class FaceVerifyMsg : NtfMessage(5015) {
    var channel: String = ""
    var amount: Float = 0f
}
