package app.preload

import app.ServiceFacade
import app.jsbridge.result.NativeRpcMessage
import app.logging2.PreloadLogger
import app.preload3.PreloadCache2
import app.thread.UrlUtils
import com.netease.cloudmusic.live.api.preload.meta.PreloadRequest
import com.netease.cloudmusic.live.webcache.api.preload.rpcPreloader.IRpcPreloadApi
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import request.params.UrlKeyUtils
import web.bridge.DelegatingJsBridgeDispatcher
import java.util.concurrent.ConcurrentHashMap

/**
 * 桥接 RPC 预请求任务：把配置的 action（module.method）连同参数交给页面的 dispatcher 调用，
 * 结果由 [RpcResultInterceptor] 截下存入 [cache]，等 H5 发起同一调用时直接回给它。
 */
class RpcPreloadTask(
    val identifier: String,
    id: String, // 任务ID
    request: PreloadRequest,
    scope: CoroutineScope,
    val cache: PreloadCache2,
    private val dispatcher: DelegatingJsBridgeDispatcher
) : BasePreloadTask(id, request, scope) {

    /**
     * Calls issued but not yet handed to the dispatcher, by request key.
     */
    val api = ConcurrentHashMap<String, NativeRpcMessage>()

    override suspend fun onReceive(mail: PreloadMessage?): PreloadMessage? {
        val extraParams = this.extraParams()
        request.requestStartTime = System.currentTimeMillis()
        if (!request.needExecute(extraParams)) {
            PreloadLogger.log("${identifier} $extraParams no need to execute")
            return PreloadMessage(taskId = this.id, params = extraParams)
        }
        val action = request.action ?: return PreloadMessage(taskId = this.id, params = extraParams)
        val params = request.params?.execute(extraParams) ?: emptyMap()
        val msg = NativeRpcMessage().apply {
            module = action.substringBeforeLast('.')
            method = action.substringAfterLast('.')
            this.params = JSONObject(params)
        }
        // Same key getRPCResult builds when the page makes this call.
        val key = UrlUtils.buildUrlKey(msg.fullName, UrlKeyUtils.jsonToMap(msg.params), emptyMap())
        // A seq in the preload range makes the dispatcher send the call straight to the real one.
        msg.meta.seq = UrlKeyUtils.hashUrlKey(key)
        if (api.putIfAbsent(key, msg) != null) return null
        PreloadLogger.log("${identifier} ${key} start rpc")
        cache.saveRequest(identifier, key, request)
        ServiceFacade.getService(IRpcPreloadApi::class.java)
            ?.registerRPCResultInterceptor(RpcResultInterceptor(msg.seq, msg.module, this, key, extraParams))
        UrlUtils.doOnMainThread {
            dispatcher.dispatchRequestByName(msg, msg.module)
            RpcCallLambda(this, key).invoke()
        }
        return null
    }
}
