/*
 * Passes the request's first message to MsgService.updateIMMessage. No result goes back to the
 * caller, and a null or empty message list is ignored.
 */
package app.chat.action

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransReceiver

class UpdateMessage : TransReceiver {
    override fun receive(
        transObj: NimTransObj, callback: INimTransCallback?
    ) {
        if (transObj.messages?.isNotEmpty() != true) {
            return
        }
        val message = transObj.messages[0]
        NIMClient.getService(MsgService::class.java).updateIMMessage(message)
    }

}
