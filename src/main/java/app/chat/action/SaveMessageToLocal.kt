/*
 * Stores the request's first message locally via saveMessageToLocalEx and reports the outcome
 * through bindMessageCallback; a missing message gets error -110 instead.
 */
package app.chat.action

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransService
import im.transport.bindMessageCallback
import im.transport.getValueOr
import im.transport.sendError

class SaveMessageToLocal : TransService {
    override fun send(transObj: NimTransObj, callback: INimTransCallback) {
        if (transObj.messages?.isNotEmpty() != true) {
            // no message to work on
            callback.sendError(-110)
            return
        }
        val message = transObj.messages[0]
        // notify defaults to true here, unlike the false default used by UpdateRecentByMessage.
        val notify = transObj.getValueOr("notify", true)
        // Without a time value the message's own timestamp is kept.
        val time = transObj.getValueOr("time", message.time)
        val future = NIMClient.getService(MsgService::class.java).saveMessageToLocalEx(
            message, notify, time
        )
        future.bindMessageCallback(callback, message)

    }
}
