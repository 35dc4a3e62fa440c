/*
 * NtfMessage built with 10001 that carries an optional title and content.
 */
package com.netease.cheers.message.impl.message.p2p

import com.netease.live.im.message.NtfMessage

class InviteCodeTipMessage : NtfMessage(10001) {
    var title: String? = null
    var content: String? = null
}
