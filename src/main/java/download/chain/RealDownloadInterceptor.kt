/*
 * Ends the chain without calling proceed: the request factory's downloadSuspend extension runs on
 * the cancel scope with the current request and call, timed by measureSuspend under a label
 * carrying the URL.
 */
package download.chain

import app.cancel.CancelScope
import app.download.DownloadChain
import app.download.getRequestFactory
import app.download.measureSuspend
import com.netease.cloudmusic.live.download.DownloadResponse

/**
 * 实际下载的拦截器，所有的拦截器运行完后的最后一关就是本类
 */
class RealDownloadInterceptor(private val cancelScope: CancelScope) : suspend (DownloadChain) -> DownloadResponse {
    override suspend fun invoke(chain: DownloadChain): DownloadResponse {
        val downloadStep = chain.getRequestFactory()
        return measureSuspend("real download, url: ${chain.request().url}") {
            with(downloadStep) { cancelScope.downloadSuspend(chain.request(), chain.call) }
        }
    }
}
