/*
 * Builds the interceptor list for requests that carry several sub-downloads. Each entry is
 * constructed per DownloadTask, so the lambdas read that task's components and callbacks when they
 * run.
 */
package app.download.pipeline

import app.download.DownloadChain
import app.download.DownloadTask
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.Interceptors
import download.chain.CacheCheckInterceptor
import download.chain.CacheInterceptor
import download.chain.DelegateInterceptor
import download.chain.FileCacheInterceptor
import download.chain.RetryInterceptor
import download.chain.TimeoutInterceptor

internal class MultiRequestStrategy : Interceptors {

    /**
     * Selected only when request.isMulti() is true.
     */
    override fun accepts(request: DownloadRequest): Boolean {
        return request.isMulti()
    }

    override fun DownloadTask.getInterceptors(request: DownloadRequest): List<suspend (DownloadChain) -> DownloadResponse> {
        return listOf(
            CacheInterceptor {
                components.decoderFactory
            },
            DelegateInterceptor(),
            TimeoutInterceptor {
                // When the timeout interceptor fires its callback, it clears the task's cancel
                // callbacks.
                clearCancelCallbacks()
            },
            CacheCheckInterceptor(),
            RetryInterceptor(),
            FileCacheInterceptor(),
        )
    }
}
