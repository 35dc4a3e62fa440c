/*
 * Builds team sessions: a TeamSession bound to the id through a Team-type message creator, with
 * the builder's factory, impressor and property, P2PMessage as message class, null for the next
 * argument and limitTime 0.
 */
package com.netease.live.im.session

import chat.message.NimMessageCreator
import com.netease.live.im.manager.SessionBuilder
import com.netease.live.im.manager.SessionFactory
import com.netease.live.im.message.P2PMessage
import com.netease.live.im.session.team.TeamSession
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class TeamSessionFactory : SessionFactory<P2PMessage, TeamSession<P2PMessage>> {

    override fun create(id: String, builder: SessionBuilder): TeamSession<P2PMessage> {
        return TeamSession(id, builder.messageFactory,
            builder.impressor,
            builder.property,
            NimMessageCreator(id, SessionTypeEnum.Team),
            P2PMessage::class.java, null, limitTime = 0)
    }
}
