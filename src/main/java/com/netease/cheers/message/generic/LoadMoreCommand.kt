/*
 * Plain load command defaulting to no anchor, 30 messages and remote off; toString shows the
 * anchor's time.
 */
package com.netease.cheers.message.generic

import com.netease.nimlib.sdk.msg.model.IMMessage

class LoadMoreCommand(anchor: IMMessage? = null, count: Int = 30, remote: Boolean = false) : LoadCommand(anchor, count, remote) {

    override fun toString(): String {
        return "LoadMoreCommand(anchor=${anchor?.time}, count=$count, remote=$remote)"
    }

}
