/*
 * Creates an empty recent-contact entry for the session named in the transfer object, stamped with
 * the current wall-clock time in milliseconds. A missing or empty session id is dropped silently,
 * and callback is unused.
 */
package nim.bridge

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransReceiver
import im.transport.getValueOr

class CreateEmptyRecentContactHandler : TransReceiver {
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) {
        val sessionId = obj.getValueOr("sessionId", "")
        if (sessionId.isEmpty()) return
        NIMClient.getService(MsgService::class.java).createEmptyRecentContact(sessionId, obj.sessionType, 0L, System.currentTimeMillis(), true)
    }
}
