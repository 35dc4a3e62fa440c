/*
 * Updates the recent-contact entry from the request's first message through MsgService, with no
 * reply to the caller; a null or empty message list is ignored.
 */
package app.chat.action

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransReceiver
import im.transport.getValueOr

class UpdateRecentByMessage : TransReceiver {
    override fun receive(
        transObj: NimTransObj, callback: INimTransCallback?
    ) {
        if (transObj.messages?.isNotEmpty() != true) {
            return
        }
        val message = transObj.messages[0]
        // notify defaults to false when the request omits it.
        val notify = transObj.getValueOr("notify", false)
        NIMClient.getService(MsgService::class.java).updateRecentByMessage(message, notify)
    }

}
