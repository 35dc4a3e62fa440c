/*
 * Alternative session context that resolves its services through MultiTypeFacade and takes
 * Retrofit from INim2Network. It picks chatroom messages out of the transfer object's general
 * message list by type. Like SessionContext, each getter looks up its dependency on every access.
 */
package com.netease.live.im.session.context

import com.netease.cloudmusic.core.nim2.INim2Network
import com.netease.cloudmusic.core.nim2.facade.MultiTypeFacade
import com.netease.cloudmusic.core.nim2.wrapper.MsgWrapper
import com.netease.cloudmusic.inim.INimService
import com.netease.live.im.manager.ISessionService
import com.netease.live.im.nim.INimBizService
import com.netease.nimlib.coexist.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimTransObj
import retrofit2.Retrofit
import app.ServiceLocator as KServiceFacade

class SimpleSessionContext : AbsSessionContext() {
    override fun chatroomMessages(obj: NimTransObj?): List<IMMessage> {
        val messages = obj?.messages
        // Keeps only entries that are MsgWrapper instances whose raw value is a ChatRoomMessage. A
        // null object or null list gives an empty result, and so does a list with only
        // non-chatroom messages.
        return messages.orEmpty()
            .filter { it is MsgWrapper && it.raw is ChatRoomMessage }
            .toList()
    }

    override val retrofit: Retrofit
        get() = KServiceFacade[INim2Network::class.java].retrofit

    override val nimBizService: INimBizService
        get() = MultiTypeFacade.getNotNull(INimBizService::class.java)

    override val nimService: INimService
        get() = MultiTypeFacade.getNotNull(INimService::class.java)

    override val sessionService: ISessionService
        get() = MultiTypeFacade.getNotNull(ISessionService::class.java)
}
