package com.netease.live.im.session

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.netease.cloudmusic.im.AbsMessage

/**
 * One IM session as its users see it: its messages can be observed as a whole or by message type,
 * and its latest messages read.
 */
interface ISession<T : AbsMessage> {

    fun addObserver(ob: Observer<T>)

    fun removeObserver(ob: Observer<T>)

    /**
     * One LiveData fed by messages of every given type.
     */
    fun observeMessage(vararg args: Int): MediatorLiveData<T>

    fun unobserveMessage(ob: MediatorLiveData<T>, vararg args: Int)

    /**
     * The last shown message, or null when none is known.
     */
    fun queryLastMessage(): T?

    /**
     * The last shown message and the latest message of any kind, or null when neither is known.
     */
    fun queryMessage(): Pair<T?, T?>?
}
