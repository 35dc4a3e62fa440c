/*
 * Revokes the request's first message via MsgService and ties the returned future to the caller's
 * callback through bindMessageCallback. With no message the caller gets error -110 and the SDK is
 * never called.
 */
package app.chat.action

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransService
import im.transport.bindMessageCallback
import im.transport.sendError

class RevokeMessage : TransService {
    override fun send(transObj: NimTransObj, callback: INimTransCallback) {
        if (transObj.messages?.isNotEmpty() != true) {
            // no message to work on
            callback.sendError(-110)
            return
        }
        val message = transObj.messages[0]
        val future = NIMClient.getService(MsgService::class.java).revokeMessage(message)
        future.bindMessageCallback(callback, message)
    }
}
