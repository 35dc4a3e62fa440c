/*
 * Walks a list of interceptors by index. Each proceed runs the interceptor at this index and hands
 * it a new chain one step further on with the given request. The start and the result of each step
 * are logged.
 */
package app.download

import app.download2.DownloadLogger
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import java.io.IOException

class RealInterceptorChain(
    private val interceptors: List<suspend DownloadChain.() -> DownloadResponse>,
    private val index: Int,
    private val request: DownloadRequest,
    private val task: DownloadHandle
) : DownloadChain {


    override val call: DownloadHandle
        get() = task

    override suspend fun proceed(request: DownloadRequest): DownloadResponse {
        // Reached when the last interceptor calls proceed, because no step is left to run.
        if (index >= interceptors.size) throw IOException("Interceptor index out of bounds")
        // A fresh chain per step lets an interceptor call proceed again from the same position and
        // pass a changed request.
        val chain = RealInterceptorChain(interceptors, index + 1, request, task)
        DownloadLogger.log("download", "proceedStart") {
            this.put("index", index)
            // The key is made through the task's session responseFactory.
            this.put("key", getKey(request))
            this.put("request", request)
            this.put("interceptor", interceptors.getOrNull(index)?.javaClass?.simpleName ?: "")
        }
        return interceptors[index].invoke(chain).also {
            DownloadLogger.log("download", "proceedResult") {
                this.put("index", index)
                this.put("key", getKey(request))
                this.put("response", it)
                this.put("interceptor", interceptors.getOrNull(index)?.javaClass?.simpleName ?: "")
            }
        }
    }

    override fun request(): DownloadRequest {
        return request
    }

    companion object {
        fun create(
            interceptors: List<suspend DownloadChain.() -> DownloadResponse>,
            request: DownloadRequest,
            task: DownloadTask
        ): DownloadChain {
            // Every chain starts at index 0.
            return RealInterceptorChain(interceptors, 0, request, task)
        }
    }
}
