/*
 * Stores a blocking SDK query of all stick-top sessions on the request object as a fresh
 * ArrayList; nothing is read from the request and the callback is ignored.
 */
package nim.bridge

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransReceiver
import com.netease.play.nim.aidl.INimTransCallback

class StickTopSessionList : TransReceiver {
    override fun receive(obj: NimTransObj, callback: INimTransCallback?) {
        obj.stickTopSessions = ArrayList(NIMClient.getService(MsgService::class.java).queryStickTopSessionBlock())
    }
}
