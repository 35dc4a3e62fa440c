package app.jsbridge.handlers

import app.ServiceLocator
import com.netease.cheers.message.impl.rpc.NotificationForwarder
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.im.IIMService
import java.util.WeakHashMap

/**
 * One NotificationForwarder per bridge, added to the IM service while a page listens for custom
 * notifications. The bridge is held weakly, so a page that never unregisters does not stay
 * reachable through this map.
 */
internal object ImNotificationForwarders {

    private val forwarders = WeakHashMap<WebViewJSBridge, NotificationForwarder>()

    /**
     * A second register for the same bridge keeps the first forwarder.
     */
    @Synchronized
    fun register(bridge: WebViewJSBridge) {
        if (forwarders.containsKey(bridge)) return
        val forwarder = NotificationForwarder(bridge)
        forwarders[bridge] = forwarder
        ServiceLocator.getService(IIMService::class.java)?.addFactory(IIMService.BIZ_ALL, forwarder)
    }

    @Synchronized
    fun unregister(bridge: WebViewJSBridge) {
        val forwarder = forwarders.remove(bridge) ?: return
        ServiceLocator.getService(IIMService::class.java)?.removeFactory(IIMService.BIZ_ALL, forwarder)
    }
}
