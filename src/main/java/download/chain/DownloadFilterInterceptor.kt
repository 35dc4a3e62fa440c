/*
 * Response-side interceptor: the request runs down the rest of the chain first, then the factory's
 * fileWriterFactory rewrites the response if it accepts the request and response, otherwise the
 * response is returned unchanged.
 */
package download.chain

import app.download.DownloadChain
import com.netease.cloudmusic.live.download.DownloadResponse

class DownloadFilterInterceptor : suspend (DownloadChain) -> DownloadResponse {
    override suspend fun invoke(chain: DownloadChain): DownloadResponse {
        val request = chain.request()
        val filter = chain.call.factory.fileWriterFactory
        val response = chain.proceed(request)
        return if (filter.accept(request, response)) {
            filter.transform(request, response)
        } else {
            response
        }
    }
}
