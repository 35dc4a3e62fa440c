/*
 * Runs the rest of the chain first, then passes the response through the call factory's
 * errorFactory, which may replace it when it accepts that request and response.
 */
package download.chain

import app.download.DownloadChain
import com.netease.cloudmusic.live.download.DownloadResponse

class PostProcessInterceptor : suspend (DownloadChain) -> DownloadResponse {
    override suspend fun invoke(chain: DownloadChain): DownloadResponse {
        val request = chain.request()
        val response = chain.proceed(request)
        val transform = chain.call.factory.errorFactory
        return if (transform.accept(request, response)) {
            transform.transform(request, response)
        } else {
            response
        }
    }

}
