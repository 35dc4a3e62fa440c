/*
 * Passes each BrowserHook callback on to every registered hook, in the order the hooks were added.
 * In attach, the chrome and client are passed down the list, so each hook receives the pair
 * returned by the hook before it, and the last pair is returned. Every access to the list,
 * including the calls to subscribers, holds the list's lock.
 */
package app.webcache

import app.config4.WebPageHost
import app.webview.DelegatingWebViewClient
import app.webview.WebChromeChain

class CompositeHook : BrowserHook {

    private val subscribers = mutableListOf<BrowserHook>()

    fun addSubscriber(sub: BrowserHook) {
        synchronized(subscribers) {
            // A hook that is already in the list, by equals, is not added again, so it runs only
            // once per event.
            if (!subscribers.contains(sub)) {
                subscribers.add(sub)
            }
        }
    }

    override fun onUrlChanged(url: String) {
        synchronized(subscribers) {
            subscribers.forEach {
                it.onUrlChanged(url)
            }
        }
    }

    override fun onHostClosed(host: WebPageHost) {
        synchronized(subscribers) {
            subscribers.forEach {
                it.onHostClosed(host)
            }
        }
    }

    override fun attach(
        host: WebPageHost,
        chrome: WebChromeChain,
        client: DelegatingWebViewClient
    ): Pair<WebChromeChain, DelegatingWebViewClient> {
        var newChrome = chrome
        var newClient = client
        synchronized(subscribers) {
            subscribers.forEach {
                // For example, with hooks A then B, B is handed the chrome and client that A
                // returned.
                it.attach(host, newChrome, newClient).let {
                    newChrome = it.first
                    newClient = it.second
                }
            }
        }
        return newChrome to newClient
    }
}
