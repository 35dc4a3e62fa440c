/*
 * Declares a handler that takes an integer action and a NativeRpcResult and returns a Boolean.
 */
package app.jsbridge

import app.jsbridge.result.NativeRpcResult

interface ActionHandler {
    fun handleAction(action: Int, result: NativeRpcResult): Boolean
}
