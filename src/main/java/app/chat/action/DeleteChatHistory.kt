/*
 * Deletes the chat history tied to the first message of the request through MsgService. As a
 * receiver it never calls back, and a null or empty message list is silently ignored.
 */
package app.chat.action

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransReceiver

class DeleteChatHistory : TransReceiver {
    override fun receive(
        transObj: NimTransObj, callback: INimTransCallback?
    ) {
        if (transObj.messages?.isNotEmpty() != true) {
            return
        }
        val message = transObj.messages[0]
        NIMClient.getService(MsgService::class.java).deleteChattingHistory(message)
    }

}
