/*
 * Keeps per-identify lookup tables for bridge providers, JS bridge dispatchers and ContainerAware
 * objects, plus one shared list of action interceptors. Entries go in through the register
 * methods, are read back by identify, and all three are dropped together by unregisterAll. The
 * maps are plain HashMaps, while interceptors use a copy-on-write list, so interceptors can be
 * added or removed while a dispatch iterates.
 */
package app.preload3

import app.jsbridge.ActionHandler
import app.jsbridge.BridgeProvider
import app.jsbridge.ContainerAware
import app.jsbridge.event.WebBridgeCallback
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import java.util.concurrent.CopyOnWriteArrayList

class BridgeRegistry {
    /**
     * Filled by registerFactory and read by getFactory.
     */
    private val containers = HashMap<String, BridgeProvider>()
    private val dispatchers = HashMap<String, WebViewJSBridge>()
    /**
     * Filled by registerContainer and used by notifyContainer.
     */
    private val factories = HashMap<String, ContainerAware>()
    private val interceptors = CopyOnWriteArrayList<ActionHandler>()

    fun registerContainer(identify: String, container: ContainerAware) {
        factories[identify] = container
    }


    fun registerDispatcher(identify: String, dispatcher: WebViewJSBridge) {
        dispatchers[identify] = dispatcher
    }

    fun registerFactory(identify: String, factory: BridgeProvider) {
        containers[identify] = factory
    }

    fun notifyContainer(identify: String, container: WebBridgeCallback) {
        factories[identify]?.attachContainer(container)
    }

    fun getDispatcher(identify: String): WebViewJSBridge? {
        return dispatchers[identify]
    }

    fun getFactory(identify: String): BridgeProvider? {
        return containers[identify]
    }

    fun unregisterAll(identify: String) {
        containers.remove(identify)
        dispatchers.remove(identify)
        factories.remove(identify)
    }


    fun addInterceptor(interceptor: ActionHandler) {
        interceptors.add(interceptor)
    }

    fun removeInterceptor(interceptor: ActionHandler) {
        interceptors.remove(interceptor)
    }

    fun dispatchInterceptors(action: Int, result: NativeRpcResult): Boolean {
        // Every interceptor is asked, even after one has handled the action; the result is true if
        // any of them returned true.
        return interceptors.fold(false) { flag: Boolean, c: ActionHandler? ->
            if (c?.handleAction(action, result) == true) true else flag
        }
    }

}
