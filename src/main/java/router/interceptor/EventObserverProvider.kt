/*
 * Supplies an event-center observer for Boolean events.
 */
package router.interceptor

import com.netease.cloudmusic.eventcenter.IEventObserver

interface EventObserverProvider {
    fun getEventObserver(): IEventObserver<Boolean>
}
