/*
 * Holds listeners in insertion order and forwards every event to each of them in that order.
 */
package im.session2

/**
 * Dispatches SessionListener events to all registered listeners
 */
class ListenerDispatcher : SessionListener {
    private val listeners = ArrayList<SessionListener>()

    override fun onSessionChanged(property: ChatSession2, type: Int) {
        listeners.forEach {
            it.onSessionChanged(property, type)
        }
    }

    fun addListener(input: SessionListener) {
        // The equality check keeps each listener once, so a repeated add does not cause double
        // notifications.
        if (!listeners.contains(input)) {
            listeners.add(input)
        }
    }

    fun removeListener(input: SessionListener) {
        listeners.remove(input)
    }
}
