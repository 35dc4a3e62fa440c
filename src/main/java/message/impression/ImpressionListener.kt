package message.impression

import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.session.MessageSource
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * @see ImpressionDispatcher
 */
interface ImpressionListener {

    /**
     * 消息来报
     *
     * @param type 会话类型
     * @param id 会话ID
     * @param message 消息体
     * @param from 消息会话来源
     */
    fun onMessage(type: SessionTypeEnum, id: String, message: AbsMessage, from: MessageSource)
}
