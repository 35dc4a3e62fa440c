/*
 * onReceive runs one preload and returns the params for the next task when it skips or has no url.
 * Otherwise it saves the request in the cache before the call and the result after it, with start
 * and end times stamped on the request, and returns null.
 */
package app.preload

import app.ServiceFacade
import app.logging2.PreloadLogger
import app.preload3.PreloadCache
import app.thread.UrlUtils
import com.netease.cloudmusic.live.api.preload.meta.PreloadRequest
import com.netease.cloudmusic.live.api.preload.meta.PreloadResult
import com.netease.cloudmusic.network.INetworkService
import kotlinx.coroutines.CoroutineScope

/**
 * HTTP 预请求任务：按配置的 url 与参数请求一次接口，结果存入 [cache] 等待 H5 取用，
 * 并把响应体按 request.id 交给依赖它的任务。
 */
open class MapPreloadTask(
    val appName: String,
    val identifier: String,
    id: String, // 任务ID
    request: PreloadRequest,
    scope: CoroutineScope,
    val cache: PreloadCache,
) : BasePreloadTask(id, request, scope) {

    /**
     * Created on first use, so the network service is looked up only when a request actually runs.
     */
    private val api: PreloadApi by lazy {
        ServiceFacade.getService(INetworkService::class.java).getApiRetrofit().create(PreloadApi::class.java)
    }

    override suspend fun onReceive(mail: PreloadMessage?): PreloadMessage? {
        val extraParams = this.extraParams()
        request.requestStartTime = System.currentTimeMillis()
        // Skipped requests pass the params on unchanged.
        if (!request.needExecute(extraParams)) {
            PreloadLogger.log("${identifier} $extraParams no need to execute")
            return PreloadMessage(taskId = this.id, params = extraParams)
        }
        // With no url there is nothing to request, so the params pass on as for a skipped request.
        val url = request.url ?: return PreloadMessage(taskId = this.id, params = extraParams)
        val params = request.params?.execute(extraParams) ?: emptyMap()
        // Same key the H5 side builds from the path and its real query values.
        val idKey = UrlUtils.buildUrlKey(url, request.params?.toMap(), extraParams)
        PreloadLogger.log("${identifier} ${idKey} start request")
        cache.saveRequest(identifier, idKey, request)
        cache.startPreload(appName, url)
        val result = runCatching {
            val isHttp = UrlUtils.run { url.isHttp() }
            // Urls that isHttp accepts use the ByUrl variants and the rest the path-based ones;
            // isGetMethod picks GET or form POST.
            val call = if (request.isGetMethod) {
                if (isHttp) api.getByUrl(url, params, emptyMap()) else api.get(url, params, emptyMap())
            } else {
                if (isHttp) api.postFormByUrl(url, params, emptyMap()) else api.postForm(url, params, emptyMap())
            }
            val response = call.execute()
            // An error status still yields a result holding the error body; a missing body becomes
            // an empty string.
            val body = (if (response.isSuccessful) response.body() else response.errorBody())?.string() ?: ""
            PreloadResult(url, response.code(), body, response.headers().toMap())
        }.getOrElse {
            PreloadLogger.log("${identifier} ${idKey} request failed ${it.message}")
            PreloadResult(url, 500, "{ \"code\": 500 }", emptyMap())
        }
        request.requestEndTime = System.currentTimeMillis()
        cache.saveResult(appName, identifier, idKey, result, request)
        // Only code 200 counts as success; for example a 204, or the fallback 500, is reported as
        // failed along with its code.
        cache.reportPreloadResult(appName, url, result.code == 200, result.code)
        SaveMapLambda(extraParams, this, result.body).invoke()
        return null
    }
}
