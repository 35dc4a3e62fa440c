/*
 * Groups seven event observers for the message detail screen: three carry booleans, and four carry
 * a single message, including the one returned by copy().
 */
package app.message.detail

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cloudmusic.eventcenter.IEventObserver

interface MessageEventSource {

    fun getStateObserver(): IEventObserver<Boolean>

    fun getToggleObserver(): IEventObserver<Boolean>

    fun getMessageObserver(): IEventObserver<SingleMessage>

    fun copy(): IEventObserver<SingleMessage>

    fun getDeleteObserver(): IEventObserver<SingleMessage>

    fun getUpdateObserver(): IEventObserver<SingleMessage>

    fun getVisibleObserver(): IEventObserver<Boolean>

}
