/*
 * Asks the SDK to drop a session from the stick-top list and reports the outcome through the
 * caller's callback. The returned future is bound to that callback together with the first recent
 * contact on the request, if there is one.
 */
package nim.bridge

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransService
import im.transport.bindRecentCallback
import im.transport.getValueOr
import im.transport.sendError
import com.netease.play.nim.aidl.INimTransCallback

class RemoveStickTopSession : TransService {
    override fun send(obj: NimTransObj, callback: INimTransCallback) {
        val recentContact = obj.recentContacts?.firstOrNull()
        val sessionId : String = obj.getValueOr("sessionId","")
        // Without a session id the SDK is never called, and the error code goes straight to the
        // callback.
        if (sessionId.isEmpty()) {
            // missing session id
            callback.sendError(-110)
            return
        }
        val future = NIMClient.getService(MsgService::class.java).removeStickTopSession(sessionId, obj.sessionType, null)
        future.bindRecentCallback(callback, recentContact)
    }
}
