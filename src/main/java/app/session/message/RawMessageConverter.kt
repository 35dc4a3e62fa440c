package app.session.message

import com.netease.cloudmusic.im.MessageWrapper
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Convert raw message into [MessageWrapper].
 */
interface RawMessageConverter {
    /**
     * @param raw The raw message.
     * @return The wrapper of [raw]
     */
    fun toWrapper(raw: IMMessage): MessageWrapper
}
