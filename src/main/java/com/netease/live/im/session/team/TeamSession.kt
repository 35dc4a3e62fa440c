/*
 * A team chat session reuses P2PSession's behaviour unchanged and differs only by passing
 * SessionTypeEnum.Team as the session type.
 */
package com.netease.live.im.session.team

import com.netease.live.im.message.P2PMessage
import com.netease.live.im.session.P2PSession
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import app.session4.SessionContextProvider
import app.im.ui.MessageFactory
import message.impression.ImpressionListener
import app.session3.SessionMessageManager
import chat.message.MessageCreator
import im.session2.SessionListener

/**
 * context defaults to SessionContextProvider's context and op to null. limitTime comes after them
 * and has no default, so it must be named when those are left out.
 */
open class TeamSession<T : P2PMessage>(
    sessionId: String,
    factory: MessageFactory,
    impressor: ImpressionListener,
    callback: SessionListener,
    sender: MessageCreator,
    clazz: Class<T>,
    op: SessionMessageManager? = null,
    context: ISessionContext = SessionContextProvider.getSessionContext(),
    limitTime: Long
) : P2PSession<T>(
    sessionId, factory, impressor, callback, sender, clazz, op, SessionTypeEnum.Team, context, limitTime
) {
}
