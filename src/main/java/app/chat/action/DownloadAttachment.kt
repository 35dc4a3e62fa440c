/*
 * Downloads the attachment of the request's first message and hands the resulting future to
 * bindMessageCallback, which reports back to the caller on the given callback.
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

class DownloadAttachment : TransService {
    override fun send(transObj: NimTransObj, callback: INimTransCallback) {
        if (transObj.messages?.isNotEmpty() != true) {
            // no message to work on
            callback.sendError(-110)
            return
        }
        val message = transObj.messages[0]
        // thumb defaults to false here, so the full attachment is requested unless the caller asks
        // for the thumbnail.
        val thumb = transObj.getValueOr("thumb", false)
        //download
        val future = NIMClient.getService(MsgService::class.java).downloadAttachment(
            message, thumb
        )
        future.bindMessageCallback(callback, message)
    }
}
