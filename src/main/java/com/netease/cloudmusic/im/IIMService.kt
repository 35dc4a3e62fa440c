/*
 * Contract for the IM service. Callers bind it for a business type, register MessageFactory
 * instances per bizType to turn notifications and IM messages into AbsMessage lists, and enter or
 * leave chat rooms. Parsed messages reach listeners in several ways: LiveData filtered by message
 * type, per-room observers keyed by room id, and global callbacks and observers. Parse failures go
 * to ParseErrorListener callbacks.
 */
package com.netease.cloudmusic.im

import androidx.lifecycle.MediatorLiveData
import com.netease.cloudmusic.INoProguard
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimTransObj

interface IIMService : INoProguard {
    companion object {
        /**
         * A MessageWrapper whose serverExt lacks bizType gets 0, the same value as BIZ_ALL.
         */
        const val BIZ_ALL = 0
        const val BIZ_LOOK = 1
        const val BIZ_SING = 2
        const val BIZ_MUSIC = 3
    }

    fun addFactory(bizType: Int /*ALL表示所有人适用*/, factory: MessageFactory)
    fun removeFactory(bizType: Int, factory: MessageFactory)
    fun bindService(bizType: Int)
    fun bindService(bizType: Int, autoLoginNim: Boolean)
    fun unbindService()
    fun enterChatRoom(obj: NimTransObj)
    fun exitChatRoom(roomId: String)
    /**
     * unobserveMessage takes the returned LiveData together with the message types.
     */
    fun observeMessage(vararg types: Int): MediatorLiveData<AbsMessage?>
    fun unobserveMessage(event: MediatorLiveData<AbsMessage?>, vararg types: Int)
    fun addGlobalCallback(ob: GlobalCallback)
    fun addRoomObserver(roomId: String, ob: ImMessageObserver)
    fun removeRoomObserver(roomId: String)
    fun removeGlobalCallback(ob: GlobalCallback)
    fun cleanAllObservers()
    fun addGlobalObserver(ob: Observer<AbsMessage?>)
    fun removeGlobalObserver(ob: Observer<AbsMessage?>)
    fun addImExceptionCallbacks(ob: ParseErrorListener)
    fun removeImExceptionCallbacks(ob: ParseErrorListener)
    fun notify(message: AbsMessage)
    fun notify(roomId: String, message: AbsMessage)
    fun sendMessage(obj: NimTransObj?)
    /**
     * Returns a nullable list, so one raw input may yield several messages or none.
     */
    fun parseNtfMessage(input: CustomNotification): List<AbsMessage>?
    fun parseIM(input: IMMessage): List<AbsMessage>?

    fun addP2pImObserver(ob: Observer<IMMessage?>)

    fun removeP2pImObserver(ob: Observer<IMMessage?>)
}
