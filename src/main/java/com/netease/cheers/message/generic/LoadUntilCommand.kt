/*
 * Open load command, defaulting to 300 messages, adding a mutable found flag that starts false.
 */
package com.netease.cheers.message.generic

import com.netease.nimlib.sdk.msg.model.IMMessage

open class LoadUntilCommand(anchor: IMMessage? = null, count: Int = 300, remote: Boolean = false) : LoadCommand(anchor, count, remote) {
    var found: Boolean = false
}
