/*
 * Supplies static factories for the "app" lifecycle event messages: enterForeground on resume and
 * enterBackground on pause, each with an empty third argument.
 */
package app.events2

import app.jsbridge.result.NativeRpcMessage

class AppEvents {
    companion object {
        @JvmStatic
        fun getResumeEvent(): NativeRpcMessage {
            return NativeRpcMessage.configEvent("app", "enterForeground", "")
        }

        @JvmStatic
        fun getPauseEvent(): NativeRpcMessage {
            return NativeRpcMessage.configEvent("app", "enterBackground", "")
        }
    }

}
