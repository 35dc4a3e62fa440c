/*
 * Declares what a chat session needs from its host: a Retrofit instance, the NIM bridge and
 * services, and a way to pull chatroom messages out of a transfer object.
 */
package com.netease.live.im.session.context

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.inim.INimService
import com.netease.live.im.manager.ISessionService
import com.netease.live.im.nim.INimBizService
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimTransObj
import app.nim.session.NimSessionApi
import retrofit2.Retrofit

interface ISessionContext : INoProguard {
    val retrofit: Retrofit
    fun provideNimBridge(): NimSessionApi
    val nimBizService: INimBizService
    val nimService: INimService
    val sessionService: ISessionService
    fun chatroomMessages(obj: NimTransObj?): List<IMMessage>

    /**
     * Builds API interfaces from whichever Retrofit the implementation supplies.
     */
    fun <T> serviceCreate(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }
}
