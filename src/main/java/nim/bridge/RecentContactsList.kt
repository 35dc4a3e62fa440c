/*
 * Fills the request's recentContacts with a blocking SDK query. The query is bounded by the
 * request's limit, read with a default of 0, and the callback is ignored.
 */
package nim.bridge

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransReceiver
import im.transport.getValueOr
import com.netease.play.nim.aidl.INimTransCallback

class RecentContactsList : TransReceiver {
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) {
        // The SDK's list is copied into a new ArrayList before it is stored.
        obj.recentContacts = ArrayList(NIMClient.getService(MsgService::class.java).queryRecentContactsBlock(obj.getValueOr("limit",0)))
    }
}
