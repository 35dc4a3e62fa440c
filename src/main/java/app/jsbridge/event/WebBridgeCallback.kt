/*
 * Callback that reports its web type and receives an action code with a NativeRpcResult.
 */
package app.jsbridge.event

import app.jsbridge.result.NativeRpcResult

interface WebBridgeCallback {
    fun getWebType(): WebType
    fun callbackWithAction(action: Int, result: NativeRpcResult)
}
