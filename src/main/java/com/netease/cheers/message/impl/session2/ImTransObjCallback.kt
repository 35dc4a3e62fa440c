/*
 * Global IM callback that calls MessageAbility.init for a non-null object with request id 0 and
 * sync enabled. It passes the extras' accid, or null when that is missing or not a String.
 */
package com.netease.cheers.message.impl.session2

import com.netease.cloudmusic.im.GlobalCallback
import com.netease.cheers.message.MessageAbility
import com.netease.play.nim.aidl.NimTransObj

internal class ImTransObjCallback : GlobalCallback {
    override fun onReceive(obj: NimTransObj?) {
        if (obj != null && obj.requestId == 0 && obj.isSyncEnabled()) {
            val accid = obj.extras["accid"] as? String
            MessageAbility.init("moyi", accid)
        }
    }
}
