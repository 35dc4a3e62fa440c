/*
 * Until-style load that also carries a required timeStamp, defaulting to no anchor, 300 messages
 * and remote off.
 */
package com.netease.cheers.message.generic

import com.netease.nimlib.sdk.msg.model.IMMessage

class LoadMoreUntilTimeStampCommand(anchor: IMMessage? = null, count: Int = 300, remote: Boolean = false, val timeStamp: Long) : LoadUntilCommand(anchor, count, remote) {

    override fun toString(): String {
        return "LoadMoreUntilTimeStampCommand(anchor=${anchor?.time}, timeStamp = $timeStamp count=$count, remote=$remote)"
    }
}
