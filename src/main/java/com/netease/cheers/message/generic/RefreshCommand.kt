/*
 * Refresh variant of ReloadCommand with the same defaults, namely no anchor, 30 messages and
 * remote false; only its log text differs.
 */
package com.netease.cheers.message.generic

import com.netease.nimlib.sdk.msg.model.IMMessage

class RefreshCommand(
    anchor: IMMessage? = null,
    count: Int = 30,
    remote: Boolean = false
) : ReloadCommand(anchor, count, remote) {

    override fun toString(): String {
        return "RefreshCommand(anchor=${anchor?.time}, count=$count, remote=$remote)"
    }
}
