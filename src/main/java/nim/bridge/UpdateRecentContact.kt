/*
 * Hands the first recent contact carried by the request back to the SDK through updateRecent.
 */
package nim.bridge

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransReceiver
import com.netease.play.nim.aidl.INimTransCallback

class UpdateRecentContact : TransReceiver {
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) {
        // A null or empty list makes this a no-op, and contacts after index 0 are never sent.
        if (obj.recentContacts.isNullOrEmpty()) return
        NIMClient.getService(MsgService::class.java).updateRecent(obj.recentContacts[0])
    }
}
