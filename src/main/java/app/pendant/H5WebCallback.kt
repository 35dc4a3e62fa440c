/*
 * Bridge callback that identifies itself as the H5 web type and ignores every action result passed
 * to it.
 */
package app.pendant

import app.jsbridge.event.WebBridgeCallback
import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcResult

class H5WebCallback : WebBridgeCallback {
    override fun getWebType(): WebType {
        return WebType.H5
    }

    override fun callbackWithAction(action: Int, result: NativeRpcResult) {

    }
}
