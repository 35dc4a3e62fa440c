/*
 * Passes each React Native call to a handler held only weakly, then completes the callback.
 */
package reactnative.bridge

import app.jsbridge.result.NativeRpcMessage
import com.netease.cloudmusic.module.reactnative.rpc.RpcCallback
import com.netease.cloudmusic.module.reactnative.rpc.RpcMessageHandler
import java.lang.ref.WeakReference

/**
 * 给 RN 反向提供桥接功能
 */
class WeakCallbackHandler(handler: (NativeRpcMessage) -> Unit) : RpcMessageHandler {
    /**
     * If nothing else holds the lambda, it may be collected, and calls are then skipped.
     */
    private val handlerRef = WeakReference(handler)

    override fun handle(message: NativeRpcMessage, callback: RpcCallback) {
        handlerRef.get()?.let { it.invoke(message) }
        callback.onComplete()
    }
}
