/*
 * Declares a system-notification session with an empty session id and no impression listener or
 * callback. Its session context comes from SessionContextProvider unless the caller supplies one.
 */
package com.netease.live.im.session

import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import app.im.ui.MessageFactory
import app.session4.SessionContextProvider

open class NtfSession<T : AbsMessage>(
    factory: MessageFactory,
    clazz: Class<T>,
    context: ISessionContext = SessionContextProvider.getSessionContext()
) : Session<T>(
    "",
    SessionTypeEnum.System,
    factory,
    impressor = null,
    callback = null,
    clazz = clazz,
    context = context
)
