/*
 * Response-side interceptor: after the rest of the chain returns, the factory's fileReaderFactory
 * may transform the response when its accept check passes, and otherwise the original response is
 * passed back up.
 */
package download.chain

import app.download.DownloadChain
import com.netease.cloudmusic.live.download.DownloadResponse

class DownloadPostFilterInterceptor : suspend (DownloadChain) -> DownloadResponse {
    override suspend fun invoke(chain: DownloadChain): DownloadResponse {
        val request = chain.request()
        val filter = chain.call.factory.fileReaderFactory
        val response = chain.proceed(request)
        return if (filter.accept(request, response)) {
            filter.transform(request, response)
        } else {
            response
        }
    }
}
