/*
 * Answers a transport request for a single recent contact. It reads sessionId from the request
 * object and stores the SDK lookup, wrapped in a one-element list, back on that same object; the
 * callback is never used.
 */
package nim.bridge

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransReceiver
import im.transport.getValueOr
import com.netease.play.nim.aidl.INimTransCallback

class RecentContactQuery : TransReceiver {
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) {
        val sessionId : String = obj.getValueOr("sessionId","")
        // With an empty id the SDK is not queried and recentContacts stays as it was.
        if (sessionId.isEmpty()) return
        obj.recentContacts = arrayListOf(NIMClient.getService(MsgService::class.java).queryRecentContact(sessionId,obj.sessionType))
    }
}
