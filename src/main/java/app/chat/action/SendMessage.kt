/*
 * Sends the request's first message through MsgService, optionally as a resend, and records it
 * with NimMessageMonitor. The caller's callback is wrapped in SendCallbackWrapper before it is
 * bound to the send future. Every callback still reaches the caller first, and success or failure
 * results are then turned into send-ack tracking. Both tracking methods do nothing while the
 * monitor is disabled and track only P2P messages.
 */
package app.chat.action

import com.netease.play.nim.aidl.INimTransCallback
import android.os.IBinder
import com.netease.cloudmusic.nim.NimMessageMonitor
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimNotification
import com.netease.play.nim.aidl.NimRevokeMsgNotification
import com.netease.play.nim.aidl.NimTransObj
import im.transport.TransService
import im.transport.bindMessageCallback
import im.transport.getValueOr
import im.transport.sendError

class SendMessage : TransService {
    override fun send(transObj: NimTransObj, callback: INimTransCallback) {
        if (transObj.messages?.isNotEmpty() != true) {
            // no message to work on
            callback.sendError(-110)
            return
        }
        val message = transObj.messages[0]
        // resend defaults to false, and the flag is passed straight to sendMessage.
        val resend = transObj.getValueOr("resend", false)
        NimMessageMonitor.trackSend(message)
        // bindMessageCallback receives the wrapper, not the raw callback, so results pass through
        // onTransObj below.
        val sc = SendCallbackWrapper(callback, this)
        val future = NIMClient.getService(MsgService::class.java)
            .sendMessage(message, resend)
        future.bindMessageCallback(sc, message)
    }

    /**
     * Records a failed ack with the given status code for each P2P message; other session types
     * are skipped.
     */
    fun notifySendFailure(messages: List<IMMessage>, statusCode: Int) {
        if (!NimMessageMonitor.enabled) {
            return
        }
        for (message in messages) {
            if (message.sessionType == SessionTypeEnum.P2P) {
                NimMessageMonitor.trackSendAck(message, statusCode)
            }
        }
    }

    fun notifySendSuccess(messages: List<IMMessage>) {
        if (!NimMessageMonitor.enabled) {
            return
        }
        for (message in messages) {
            if (message.sessionType == SessionTypeEnum.P2P) {
                NimMessageMonitor.trackSendAck(message)
            }
        }
    }


    internal class SendCallbackWrapper(
        private val callback: INimTransCallback,
        private val host: SendMessage,
    ) : INimTransCallback {
        override fun onNotification(obj: NimNotification?) {
            callback.onNotification(obj)
        }


        override fun asBinder(): IBinder {
            return callback.asBinder()
        }

        override fun onTransObj(obj: NimTransObj?) {
            callback.onTransObj(obj)
            if (obj?.messages == null) {
                return
            }

            // Only requestId 2 and 3 trigger tracking; any other id is forwarded to the caller
            // only.
            when (obj.requestId) {
                // send succeeded
                2 -> {
                    host.notifySendSuccess(obj.messages)
                }

                // send failed
                3 -> {
                    // A missing errorCode extra yields -1, and the ?: -1 also covers a null
                    // return.
                    host.notifySendFailure(
                        obj.messages, obj.getExtra(
                            "errorCode", Int::class.java, -1
                        ) ?: -1
                    )
                }
            }

        }

        override fun onRevokeNotification(obj: NimRevokeMsgNotification?) {
            callback.onRevokeNotification(obj)
        }
    }
}
