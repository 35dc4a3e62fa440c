/*
 * Looks up stored messages by the "uuids" list in the transfer object with a blocking query. It
 * writes them back onto obj.messages, giving an empty list when the service or the result is null.
 * callback is never used.
 */
package nim.bridge

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransReceiver
import im.transport.getValueOr

class QueryMessagesByUuidHandler : TransReceiver {
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) {
        val uuids = obj.getValueOr("uuids", emptyList<String>())
        val msgs = NIMClient.getService(MsgService::class.java)?.queryMessageListByUuidBlock(uuids)
        obj.messages = if (msgs != null) ArrayList(msgs) else ArrayList()
    }
}
