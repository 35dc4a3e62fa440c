/*
 * A P2P session for SingleMessage that passes an outgoing session to its parent. It hides messages
 * marked invisible and can find a received message in the loader's cache.
 */
package com.netease.cheers.message.impl

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.live.im.loader.P2PSessionLoader
import com.netease.live.im.session.P2PSession
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import message.impression.ImpressionListener
import app.im.ui.MessageFactory
import chat.message.MessageCreator
import im.session2.SessionListener

class SingleSession(
    sessionId: String,
    factory: MessageFactory,
    impressor: ImpressionListener,
    callback: SessionListener,
    sender: MessageCreator
) : P2PSession<SingleMessage>(
    sessionId, factory, impressor, callback, sender, SingleMessage::class.java,
    OutgoingMessageSession(sessionId, SessionTypeEnum.P2P, factory, sender)
) {

    init {
        // A SingleMessageBuilder sender gets a reference back to this session during construction.
        if (sender is SingleMessageBuilder) {
            sender.setSession(this)
        }
    }

    /**
     * A message is shown only when isShow is true and isInVisible is false.
     */
    override fun isShow(message: SingleMessage): Boolean {
        return message.isShow() && !message.isInVisible()
    }

    /**
     * Returns the first received message in the cache's iteration order, or null when the cache is
     * empty or holds none.
     */
    fun findRecentMessage(): SingleMessage? {
        for (msg in (loader as P2PSessionLoader<SingleMessage>).cache) {
            if (msg.isReceivedMsg()) {
                return msg
            }
        }
        return null
    }
}
