/*
 * A functional interface, so a lambda can supply the SingleMessage event observer.
 */
package app.refund

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cloudmusic.eventcenter.IEventObserver

/**
 * 用于获取 SingleMessage 事件的监听
 */
fun interface SingleMessageObserverProvider {
    fun getMessageObserver(): IEventObserver<SingleMessage>
}
