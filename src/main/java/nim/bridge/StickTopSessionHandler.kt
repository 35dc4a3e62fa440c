package nim.bridge

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransService
import im.transport.bindRecentCallback
import im.transport.getValueOr
import im.transport.sendError

/**
 * Pins the session named by "sessionId" to the top of the list. It passes the first recent contact
 * from the transfer object, or null if there is none, to bindRecentCallback together with the
 * caller's callback.
 */
class StickTopSessionHandler : TransService {
    override fun send(obj: NimTransObj, callback: INimTransCallback) {
        val recent = obj.recentContacts?.firstOrNull()
        val sessionId = obj.getValueOr("sessionId", "")
        // An empty session id reports error code -110 and starts no request.
        if (sessionId.isEmpty()) return callback.sendError(-110)
        val request = NIMClient.getService(MsgService::class.java).addStickTopSession(sessionId, obj.sessionType, null)
        request.bindRecentCallback(callback, recent)
    }
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) = super.receive(obj, callback)
}
