package com.netease.cheers.message.impl.session.cp

import com.netease.live.im.message.NtfMessage

/**
 * Notification (type 4312) that a couple session's pinned state changed for a user. Fields are
 * filled from the notification content by the message parser.
 */
class CpTopMessage : NtfMessage(4312) {
    var userId: String? = null
    var cpType: Int? = null
}
