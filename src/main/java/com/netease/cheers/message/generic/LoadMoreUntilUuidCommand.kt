/*
 * Until-style load carrying a required uuid and an optional returnUuid, defaulting to 300
 * messages; toString omits returnUuid.
 */
package com.netease.cheers.message.generic

import com.netease.nimlib.sdk.msg.model.IMMessage

class LoadMoreUntilUuidCommand(anchor: IMMessage? = null, count: Int = 300, remote: Boolean = false, val uuid: String, val returnUuid: String? = null) : LoadUntilCommand(anchor, count, remote) {

    override fun toString(): String {
        return "LoadMoreUntilTimeStampCommand(anchor=${anchor?.time}, uuid = $uuid count=$count, remote=$remote)"
    }

}
