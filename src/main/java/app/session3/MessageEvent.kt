/*
 * Sealed root of the session event types. Each event is tagged with an integer type code and the
 * message's dashless uuid. The companion factory builds every subclass, so callers choose events
 * through add, del, progress, read or refresh rather than constructors.
 */
package app.session3

import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.meta.CallbackResult
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.IMMessage

sealed class MessageEvent(private val type: Int, val msgUuid: String) {

    companion object MessageEventFactory {
        fun add(message: IMMessage, wrapper: AbsMessage?, send: Boolean = true): MessageEvent {
            return AddMessageEvent(message).also {
                it.wrapper = wrapper
                it.isSend = send
            }
        }

        fun del(message: IMMessage, refreshTime: Boolean = true): MessageEvent {
            // refreshTime true gives code 1 and false gives code 5; for example, del(msg, false)
            // yields type 5.
            return DeleteMessageEvent(if (refreshTime) 1 else 5, message)
        }

        fun progress(progress: AttachmentProgress): MessageEvent {
            return AttachmentProgressEvent(progress)
        }

        fun read(sessionId: String, time: Long): ReadEvent {
            return ReadEvent(sessionId, time)
        }

        fun refresh(
            message: IMMessage,
            updateStatus: Boolean = false,
            callbackError: CallbackResult? = null
        ): MessageEvent {
            return RefreshEvent(message, updateStatus, callbackError)
        }
    }

}
