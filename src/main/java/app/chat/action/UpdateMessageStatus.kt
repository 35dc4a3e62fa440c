/*
 * Hands the request's first message to MsgService.updateIMMessageStatus. Like the other receivers
 * it sends nothing back, and it returns early when the message list is null or empty.
 */
package app.chat.action

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransReceiver

class UpdateMessageStatus : TransReceiver {
    override fun receive(
        transObj: NimTransObj, callback: INimTransCallback?
    ) {
        if (transObj.messages?.isNotEmpty() != true) {
            return
        }
        val message = transObj.messages[0]
        NIMClient.getService(MsgService::class.java).updateIMMessageStatus(message)
    }

}
