/*
 * Fans session events out to registered listeners while acting as a listener itself. Only the
 * latest enter event is kept, and it is replayed to listeners added as sticky.
 */
package com.netease.live.im.session

import com.netease.play.nim.aidl.NimTransObj

class EventDispatcher : SessionEventListener {

    private val listeners = ArrayList<SessionEventListener>()

    private var lastEvent: NimTransObj? = null


    @Suppress("LiftReturnOrAssignment")
    fun addListener(input: SessionEventListener, sticky: Boolean) {
        if (!listeners.contains(input)) {
            listeners.add(input)
        }
        val event = lastEvent
        // The replay runs even when the listener was already registered, so a repeated sticky add
        // gets the last enter event again.
        if (sticky && event != null) {
            input.onEnterEvent(event)
        }
    }

    fun removeListener(input: SessionEventListener) {
        listeners.remove(input)
    }

    override fun onEnterEvent(obj: NimTransObj) {
        lastEvent = obj
        listeners.forEach {
            it.onEnterEvent(obj)
        }
    }

    override fun onSendEvent(obj: NimTransObj) {
        listeners.forEach {
            it.onSendEvent(obj)
        }
    }
}
