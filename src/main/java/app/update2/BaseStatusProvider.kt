/*
 * Keeps one mutable RNDebugInfo per provider and passes that same object to each registered
 * observer on notify; the copy-on-write list allows registration during a notification.
 */
package app.update2

import java.util.concurrent.CopyOnWriteArrayList

open class BaseStatusProvider : StatusProvider {
    override val info = RNDebugInfo()
    private val observers = CopyOnWriteArrayList<StatusObserver>()

    override fun notifyObservers() {
        for (observer in observers) {
            observer.onInfoChanged(info)
        }
    }

    override fun addObserver(observer: StatusObserver) {
        observers.add(observer)
    }

    override fun onDestroy() {
        observers.clear()
    }
}
