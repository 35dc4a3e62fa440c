/*
 * Builds one-to-one sessions: a P2PSession for the id with the builder's message factory,
 * impressor and property, plus a message creator bound to the id as a P2P session, typed to
 * P2PMessage.
 */
package com.netease.live.im.session

import chat.message.NimMessageCreator
import com.netease.live.im.manager.SessionBuilder
import com.netease.live.im.manager.SessionFactory
import com.netease.live.im.message.P2PMessage
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class P2PSessionFactory : SessionFactory<P2PMessage, P2PSession<P2PMessage>> {

    override fun create(id: String, builder: SessionBuilder): P2PSession<P2PMessage> {
        return P2PSession(id, builder.messageFactory,
            builder.impressor,
            builder.property,
            NimMessageCreator(id, SessionTypeEnum.P2P),
            P2PMessage::class.java)
    }
}
