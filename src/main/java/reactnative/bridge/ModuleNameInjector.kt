/*
 * Adds this handler's moduleName to the params of bundle.fetchConfig and bundle.readFile calls,
 * changing the message in place. Every message, matched or not, then completes the callback.
 */
package reactnative.bridge

import app.jsbridge.result.NativeRpcMessage
import com.netease.cloudmusic.module.reactnative.rpc.RpcCallback
import com.netease.cloudmusic.module.reactnative.rpc.RpcMessageHandler

class ModuleNameInjector(private val moduleName: String) : RpcMessageHandler {

    override fun handle(message: NativeRpcMessage, callback: RpcCallback) {
        if (message.module == "bundle" && message.method == "fetchConfig") {
            message.params.put("moduleName", moduleName)
        } else if (message.module == "bundle" && message.method == "readFile") {
            message.params.put("moduleName", moduleName)
        }
        callback.onComplete()
    }
}
