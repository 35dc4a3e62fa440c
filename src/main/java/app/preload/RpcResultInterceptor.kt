/*
 * Waits for the native RPC result with this sequence number, caches it, and forwards it as the
 * task's mail.
 */
package app.preload

import app.ServiceFacade
import app.jsbridge.ActionHandler
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.live.api.preload.meta.RPCPreloadResult
import com.netease.cloudmusic.live.webcache.api.preload.rpcPreloader.IRpcPreloadApi
import kotlinx.coroutines.launch

class RpcResultInterceptor(
    private val seq: Long,
    val module: String,
    private val task: RpcPreloadTask,
    private val key: String,
    private val params: Map<String, String>
) : ActionHandler {

    override fun handleAction(action: Int, rpcResult: NativeRpcResult): Boolean {
        // Returning false leaves results with other sequence numbers to other handlers.
        if (seq != rpcResult.seq) return false
        // The interceptor unregisters itself once its result arrives.
        ServiceFacade.getService(IRpcPreloadApi::class.java)
            ?.removeRPCResultInterceptor(this)
        val result = RPCPreloadResult(module, action, rpcResult)
        task.cache.saveResult(task.identifier, key, result, task.request)
        task.scope.launch {
            val map = mutableMapOf<String, String>().also { it.putAll(params) }
            // When the request has an id, the result data is added under it, and later tasks merge
            // it into their params.
            task.request.id?.let { map[it] = rpcResult.data.toString() }
            task.post(PreloadMessage(taskId = task.id, params = map))
        }
        return true
    }
}
