/*
 * Supplies an observer channel that delivers AddBlockEvent values to subscribers.
 */
package event

import com.netease.cloudmusic.eventcenter.IEventObserver

interface AddBlockEventSource {
    fun observeAddBlock(): IEventObserver<AddBlockEvent>
}
