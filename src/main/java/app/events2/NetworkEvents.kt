/*
 * Builds the "reachability" "changed" event message, passing the given network name as its third
 * argument.
 */
package app.events2

import app.jsbridge.result.NativeRpcMessage

class NetworkEvents {
    companion object {
        @JvmStatic
        fun getNetChangedEvent(name: String) : NativeRpcMessage {
            return NativeRpcMessage.configEvent("reachability", "changed", name)
        }
    }
}
