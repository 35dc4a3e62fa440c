/*
 * Tells a download framework when to use a custom chain of interceptors, and supplies that chain.
 * accepts checks the request before any chain is built. getInterceptors runs with a DownloadTask
 * as receiver, so its steps can reach that task's components.
 */
package app.download.pipeline

import app.download.DownloadChain
import app.download.DownloadTask
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.Interceptors
import kotlinx.coroutines.Dispatchers
import download.chain.CacheInterceptor
import download.chain.DispatchInterceptor
import download.chain.DownloadFilterInterceptor
import download.chain.SecondaryPostInterceptor

class PipelineStepFactory : Interceptors {
    // Accepts only when both a gz/tar step and a post-process step are needed by the request or one of its parts
    override fun accepts(request: DownloadRequest): Boolean{
        // Rejects unless the request or at least one entry of multi needs gz/tar processing; an
        // empty multi leaves only the request itself to decide.
        if (!request.needGzTarProcess() && request.multi.firstOrNull { it.needGzTarProcess() } == null) return false
        if (!request.needPostProcess() && request.multi.firstOrNull { it.needPostProcess() } == null) return false
        return true
    }

    override fun DownloadTask.getInterceptors(request: DownloadRequest): List<suspend (DownloadChain) -> DownloadResponse> {
        // Order matters: the chain gets these steps in list order. The two cache steps differ: the
        // first uses the task's copyFactory, the second is keyed "unTarPath" and uses
        // cacheFactory.
        return listOf(
            CacheInterceptor(cacheProvider = { components.copyFactory }),
            DispatchInterceptor(Dispatchers.IO),
            CacheInterceptor("unTarPath", { components.cacheFactory }),
            DownloadFilterInterceptor(),
            SecondaryPostInterceptor(),
        )
    }

}
