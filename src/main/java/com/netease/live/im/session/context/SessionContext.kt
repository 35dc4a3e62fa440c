/*
 * Supplies session dependencies from the app service locator, looking each one up again on every
 * property access instead of storing it; only the NIM bridge is cached, and the base class does
 * that.
 */
package com.netease.live.im.session.context

import com.netease.cloudmusic.inim.INimService
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.im.manager.ISessionService
import com.netease.live.im.nim.INimBizService
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimTransObj
import retrofit2.Retrofit
import app.ServiceLocator as KServiceFacade

open class SessionContext : AbsSessionContext() {

    override fun chatroomMessages(obj: NimTransObj?): List<IMMessage> {
        // A null transfer object gives an empty list; otherwise the object's chatRoomMessages is
        // returned, or an empty list if that is null.
        return obj?.chatRoomMessages ?: emptyList()
    }

    override val retrofit: Retrofit
        get() = KServiceFacade[INetworkService::class.java].apiRetrofit

    override val nimBizService: INimBizService
        get() = KServiceFacade[INimBizService::class.java]

    override val nimService: INimService
        get() = KServiceFacade[INimService::class.java]

    override val sessionService: ISessionService
        get() = KServiceFacade[ISessionService::class.java]
}
