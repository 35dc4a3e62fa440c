/*
 * Deletes the caller's server-side session for a one-to-one chat. It builds the key as "p2p|" plus
 * the session id, so obj.sessionType is ignored. An empty id is dropped silently.
 */
package nim.bridge

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransReceiver
import im.transport.getValueOr

class DeleteP2pSessionHandler : TransReceiver {
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) {
        val sessionId = obj.getValueOr("sessionId", "")
        if (sessionId.isEmpty()) return
        NIMClient.getService(MsgService::class.java).deleteMySession(arrayOf("p2p|$sessionId"))
    }
}
