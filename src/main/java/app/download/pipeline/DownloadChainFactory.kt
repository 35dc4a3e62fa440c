package app.download.pipeline

import app.download.DownloadChain
import app.download.DownloadTask
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.Interceptors
import download.chain.CacheInterceptor
import download.chain.DispatchInterceptor
import download.chain.PostProcessInterceptor
import download.chain.RealDownloadInterceptor
import kotlinx.coroutines.Dispatchers

/**
 * Supplies the ordered interceptor list used for every download request:
 * 1. [CacheInterceptor], backed by the task's worker.
 * 2. [DispatchInterceptor] on the IO dispatcher.
 * 3. [PostProcessInterceptor].
 * 4. [RealDownloadInterceptor] for the task.
 */
class DownloadChainFactory : Interceptors{
    /**
     * Accepts every request, so this chain is used for all downloads.
     */
    override fun accepts(request: DownloadRequest): Boolean = true

    override fun DownloadTask.getInterceptors(
        request: DownloadRequest
    ): List<suspend (DownloadChain) -> DownloadResponse> {
       // List order is chain order, ending with RealDownloadInterceptor; the worker is passed as a
       // lambda, so resolveComponents() runs only when the interceptor calls it.
       return listOf(
           CacheInterceptor{components.writerFactory},
           DispatchInterceptor(Dispatchers.IO),
           PostProcessInterceptor(),
           RealDownloadInterceptor(this)
       )
    }
}
