/*
 * Declares one property through which an implementer exposes a Boolean event observer.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.eventcenter.IEventObserver

/**
 * 提供事件观察者
 */
interface EventObserverProvider {

    val observer: IEventObserver<Boolean>

}
