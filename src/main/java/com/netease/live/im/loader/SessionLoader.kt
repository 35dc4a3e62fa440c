/*
 * Abstract base for session loaders that holds the session id and type, a message factory, a
 * message callback and a session context, which defaults to SessionContextProvider's.
 */
package com.netease.live.im.loader

import app.im.ui.MessageFactory
import app.session4.SessionContextProvider
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

abstract class SessionLoader<T : AbsMessage>(
    val id: String,
    val type: SessionTypeEnum,
    protected val factory: MessageFactory,
    protected val callback: (T) -> Unit,
    protected val context: ISessionContext = SessionContextProvider.getSessionContext()
) : ILoader<T> {
    /**
     * Builds a new message on every read from id and type, with 0 as the third argument.
     */
    protected val emptyMessage : IMMessage get() = MessageBuilder.createEmptyMessage(id, type, 0)
}
