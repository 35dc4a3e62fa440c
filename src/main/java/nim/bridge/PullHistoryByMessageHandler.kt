/*
 * Pulls message history anchored at the first message of the transfer object and passes the
 * request to bindListCallback with the caller's callback. The limit defaults to 50, "persist" to
 * true and "persistClear" to false.
 */
package nim.bridge

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransService
import im.transport.bindListCallback
import im.transport.getValueOr

class PullHistoryByMessageHandler : TransService {
    override fun send(obj: NimTransObj, callback: INimTransCallback) {
        // Without an anchor message it returns at once and the callback is not invoked.
        val anchor = obj.firstMessage ?: return
        val limit = obj.getValueOr("limit", 50)
        val extra = obj.getValueOr("persist", true)
        val export = obj.getValueOr("persistClear", false)
        val request = NIMClient.getService(MsgService::class.java).pullMessageHistory(anchor, limit, extra, export)
        request.bindListCallback(callback)
    }
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) = super.receive(obj, callback)
}
