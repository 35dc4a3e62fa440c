/*
 * Filters incoming message impressions, passing only valid single-chat messages that arrive while
 * the app is in the background.
 */
package com.netease.cheers.message.impl.session2

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.session.MessageSource
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import message.impression.ImpressionListener
import app.ServiceFacade

class BackgroundSessionListener : ImpressionListener {
    override fun onMessage(type: SessionTypeEnum, id: String, message: AbsMessage, from: MessageSource) {
        if (message !is SingleMessage) return
        if (!message.isValid()) return

        // Background state is read from the app-ground service on each message, so it reflects the
        // moment the message arrives.
        val isBackground = ServiceFacade.get(IAppGroundManager::class.java).isBackground
        if (!isBackground) return

        from.isFromRemote
    }
}
