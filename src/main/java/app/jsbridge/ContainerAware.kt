/*
 * A WebBridgeCallback that can have another WebBridgeCallback attached as its container.
 */
package app.jsbridge

import app.jsbridge.event.WebBridgeCallback

interface ContainerAware : WebBridgeCallback {
    fun attachContainer(realContainer: WebBridgeCallback)
}
