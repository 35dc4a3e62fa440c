/*
 * Sends a read receipt for the request's first message in the session named by the sessionId
 * value, without replying to the caller.
 */
package app.chat.action

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransReceiver
import im.transport.getValueOr

class SendReceipt : TransReceiver {
    override fun receive(
        transObj: NimTransObj, callback: INimTransCallback?
    ) {
        if (transObj.messages?.isNotEmpty() != true) {
            return
        }
        // An empty sessionId, whether sent or taken from the empty default, stops the call before
        // the SDK is used.
        val session = transObj.getValueOr("sessionId", "")
        if (session.isEmpty()) {
            return
        }
        val message = transObj.messages[0]
        NIMClient.getService(MsgService::class.java).sendMessageReceipt(session, message)
    }

}
