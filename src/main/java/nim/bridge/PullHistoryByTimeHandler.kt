package nim.bridge

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransService
import im.transport.bindListCallback
import im.transport.getValueOr

/**
 * Pulls message history starting from the first message of the transfer object and running toward
 * "toTime" (default 0). It fetches up to 50 messages by default. Results go through
 * bindListCallback to the caller's callback.
 */
class PullHistoryByTimeHandler : TransService {
    override fun send(obj: NimTransObj, callback: INimTransCallback) {
        // A null anchor returns without touching the callback.
        val anchor = obj.firstMessage ?: return
        val time = obj.getValueOr("toTime", 0L)
        val limit = obj.getValueOr("limit", 50)
        // Direction 0 queries older messages; any other value queries newer ones.
        val direction = obj.getValueOr("direction", 0)
        val request = NIMClient.getService(MsgService::class.java).pullMessageHistoryEx(anchor, time, limit, if (direction == 0) QueryDirectionEnum.QUERY_OLD else QueryDirectionEnum.QUERY_NEW, false)
        request.bindListCallback(callback)
    }
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) = super.receive(obj, callback)
}
