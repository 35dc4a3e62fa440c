/*
 * Implementers hand out an observer that receives Boolean close events.
 */
package app.events

import com.netease.cloudmusic.eventcenter.IEventObserver

interface CloseEventSource {
    fun close(): IEventObserver<Boolean>
}
