/*
 * Wraps a raw IM message in a MessageWrapper keyed by its dash-free UUID, and attaches the
 * message's remote extension parsed as JSON.
 */
package app.session.message

import app.session3.uuidWithoutDashes
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.json.JSONObject

class RawMessageConverterImpl : RawMessageConverter {
    override fun toWrapper(raw: IMMessage): MessageWrapper {
        val extension = if (raw.remoteExtension != null) {
            JSONObject(raw.remoteExtension)
        } else {
            null
        }
        val uuid = raw.uuidWithoutDashes()
        // A null session id becomes an empty string; the boolean flag is true for any message that
        // is not a chat-room message.
        val messageWrapper = MessageWrapper(-1, 0, 0, raw, uuid, raw.sessionId ?: "", raw !is ChatRoomMessage, false)
        messageWrapper.extension = extension
        return messageWrapper
    }
}
