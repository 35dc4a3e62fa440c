/*
 * Open LoadCommand subclass that passes anchor, count and remote on unchanged; toString logs the
 * anchor's time, or null without an anchor.
 */
package com.netease.cheers.message.generic

import com.netease.nimlib.sdk.msg.model.IMMessage

open class ReloadCommand(
    anchor: IMMessage? = null,
    count: Int = 30,
    remote: Boolean = false
) : LoadCommand(anchor, count, remote) {

    override fun toString(): String {
        return "ReloadCommand(anchor=${anchor?.time}, count=$count, remote=$remote)"
    }
}
