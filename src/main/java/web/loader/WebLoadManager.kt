/*
 * A process-wide registry forwards load events to the LoadListener registered under an identify
 * key, and events for unregistered keys are dropped. updateState also records which identify owns
 * a URL key, so notifyUrlLoaded, given only that key, can reach the listener. Both maps are
 * concurrent hash maps.
 */
package web.loader

import java.util.concurrent.ConcurrentHashMap

object WebLoadManager {
    private val callbacks = ConcurrentHashMap<String, LoadListener>()
    private val urlToIdentify = ConcurrentHashMap<String, String>()

    fun register(identify: String, callback: LoadListener) {
        // Registering the same identify again replaces the earlier listener.
        callbacks[identify] = callback
    }

    fun unregister(identify: String) {
        callbacks.remove(identify)
        // Drops every URL key pointing at this identify, so later notifyUrlLoaded calls for those
        // keys find nothing.
        val it = urlToIdentify.entries.iterator()
        while (it.hasNext()) {
            if (it.next().value == identify) {
                it.remove()
            }
        }
    }

    fun start(identify: String) {
        val callback = callbacks[identify]
        if (callback != null) {
            callback.onStart(identify)
        }
    }

    fun updateState(identify: String, urlKey: String, state: LoadState, message: String? = null) {
        val callback = callbacks[identify]
        if (callback != null) {
            callback.onStateChanged(identify, urlKey, state, message)
        }
        // The mapping is recorded even without a listener. A URL key reported under another
        // identify follows the latest call.
        urlToIdentify[urlKey] = identify
    }

    fun notifyCountChanged(identify: String, preCount: Int, postCount: Int) {
        val callback = callbacks[identify]
        if (callback != null) {
            callback.onCountChanged(identify, preCount, postCount)
        }
    }

    fun notifyUrlLoaded(urlKey: String) {
        val identify = urlToIdentify[urlKey]
        if (identify != null) {
            val callback = callbacks[identify]
            if (callback != null) {
                callback.onUrlLoaded(urlKey)
            }
        }
    }

    fun finish(identify: String) {
        val callback = callbacks[identify]
        if (callback != null) {
            callback.onFinish(identify)
        }
    }

    fun retry(identify: String) {
        val callback = callbacks[identify]
        if (callback != null) {
            callback.onRetry(identify)
        }
    }
}
