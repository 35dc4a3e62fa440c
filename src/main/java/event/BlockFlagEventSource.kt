/*
 * Supplies an observer channel that delivers a Boolean block flag to subscribers.
 */
package event

import com.netease.cloudmusic.eventcenter.IEventObserver

interface BlockFlagEventSource {
    fun observeBlock(): IEventObserver<Boolean>
}
