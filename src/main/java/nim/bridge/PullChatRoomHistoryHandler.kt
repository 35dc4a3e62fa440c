/*
 * Pulls chat-room message history for the room id in the transfer object. The outcome is delivered
 * to the caller's callback through bindListCallback.
 */
package nim.bridge

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransService
import im.transport.bindListCallback
import im.transport.getValueOr
import im.transport.sendError

class PullChatRoomHistoryHandler : TransService {
    override fun send(obj: NimTransObj, callback: INimTransCallback) {
        val roomId = obj.getValueOr("roomId", "")
        // The defaults are start time 0, 60 messages and direction 0.
        val time = obj.getValueOr("startTime", 0L)
        val limit = obj.getValueOr("limit", 60)
        val direction = obj.getValueOr("direction", 0)
        // A missing room id reports error code -110 instead of starting a request.
        if (roomId.isEmpty()) return callback.sendError(-110)
        // Direction 0 queries older messages; any other value, such as 1 or -1, queries newer
        // ones.
        val request = NIMClient.getService(ChatRoomService::class.java).pullMessageHistoryEx(roomId, time, limit, if (direction == 0) QueryDirectionEnum.QUERY_OLD else QueryDirectionEnum.QUERY_NEW)
        request.bindListCallback(callback)
    }
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) = super.receive(obj, callback)
}
