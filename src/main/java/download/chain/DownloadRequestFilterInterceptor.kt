/*
 * Response-side interceptor: the request is proceeded first and taskFactory is looked up after
 * that, then the response is transformed only if the filter accepts it, else it is returned
 * unchanged.
 */
package download.chain

import app.download.DownloadChain
import com.netease.cloudmusic.live.download.DownloadResponse

class DownloadRequestFilterInterceptor : suspend (DownloadChain) -> DownloadResponse {
    override suspend fun invoke(chain: DownloadChain): DownloadResponse {
        val request = chain.request()
        val response = chain.proceed(chain.request())
        val filter = chain.call.factory.taskFactory
        return if (filter.accept(request, response)) {
            filter.transform(request, response)
        } else {
            response
        }
    }
}
