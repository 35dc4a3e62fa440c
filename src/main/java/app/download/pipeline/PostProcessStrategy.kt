/*
 * Chooses the post-processing chain and supplies its interceptors. It wraps a copy-cache step, a
 * switch to Dispatchers.IO and filtering around a second cache step backed by the cache factory,
 * so two different factories take part in one chain.
 */
package app.download.pipeline

import app.download.DownloadChain
import app.download.DownloadTask
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.Interceptors
import download.chain.CacheInterceptor
import download.chain.DispatchInterceptor
import download.chain.DownloadPostFilterInterceptor
import download.chain.DownloadRequestFilterInterceptor
import download.chain.SecondaryPostInterceptor
import kotlinx.coroutines.Dispatchers

/**
 * 后置处理链
 */
internal class PostProcessStrategy : Interceptors {

    /**
     * Gz-tar processing on the request or any sub-request excludes this chain. For example, a
     * sub-request that needs post-processing still loses if a sibling needs gz-tar. Otherwise one
     * post-processing need anywhere is enough.
     */
    override fun accepts(request: DownloadRequest): Boolean {
        if (request.needGzTarProcess()) return false
        if (request.multi.any { it.needGzTarProcess() }) return false
        return request.needPostProcess() || request.multi.any { it.needPostProcess() }
    }

    override fun DownloadTask.getInterceptors(request: DownloadRequest): List<suspend (DownloadChain) -> DownloadResponse> {
        return listOf(
            CacheInterceptor {
                components.copyFactory
            },
            DispatchInterceptor(Dispatchers.IO),
            DownloadPostFilterInterceptor(),
            CacheInterceptor {
                components.cacheFactory
            },
            DownloadRequestFilterInterceptor(),
            SecondaryPostInterceptor(),
        )
    }
}
