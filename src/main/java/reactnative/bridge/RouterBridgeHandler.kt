/*
 * Answers React Native router calls for one component. getFullPath fills params.fullPath with the
 * host's page path, but only when the requested componentName is this handler's own. setSubPath
 * passes the tracker's userKey to host.bindFpsPage when that key is non-empty. Each return path
 * calls callback.onComplete exactly once.
 */
package reactnative.bridge

import android.os.Bundle
import app.jsbridge.result.NativeRpcMessage
import app.track.TrackerDelegate
import com.netease.cloudmusic.module.reactnative.rpc.RpcCallback
import com.netease.cloudmusic.module.reactnative.rpc.RpcMessageHandler
import com.netease.cloudmusic.reactnative.RNHost
import java.lang.ref.WeakReference

class RouterBridgeHandler(
    private val componentName: String,
    private val initialProperties: Bundle?,
    host: RNHost
) : RpcMessageHandler {

    /**
     * The host is held weakly, so this handler does not keep it alive; once it is collected, calls
     * complete with nothing done.
     */
    private val hostRef = WeakReference(host)

    override fun handle(message: NativeRpcMessage, callback: RpcCallback) {
        val host = hostRef.get() ?: let {
            callback.onComplete()
            return
        }

        if (message.module != "router") {
            callback.onComplete()
            return
        }

        when (message.method) {
            "getFullPath" -> {
                val component = message.params.optString("componentName")
                if (componentName == component) {
                    message.params.put(
                        "fullPath",
                        host.buildPagePath(initialProperties, component)
                    )
                }
            }
            "setSubPath" -> {
                val oid = TrackerDelegate.getInstance().userKey
                if (oid != null && oid.isNotEmpty()) {
                    host.bindFpsPage(oid)
                }
            }
        }
        callback.onComplete()
    }
}
