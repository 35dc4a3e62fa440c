/*
 * Works on the raw message, writing the type tag into its local extension before the session
 * operator receives it.
 */
package app.refund

import app.ServiceLocator
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.live.im.manager.ISessionService

/**
 * 在消息的本地扩展中标记 refund_accost_1 类型，并交由所在会话的 operator 更新
 */
internal fun SingleMessage.sendRefundAccost() {
    // A missing map is replaced with a new one, and an existing map keeps its other keys with only
    // type overwritten.
    val extension = (raw.localExtension ?: mutableMapOf<String, Any?>())
    extension["type"] = "refund_accost_1"
    raw.localExtension = extension

    sessionId.let { sessionId ->
        ServiceLocator.getService(ISessionService::class.java).get(sessionId).operator.prepareMessage(raw)
    }
}
