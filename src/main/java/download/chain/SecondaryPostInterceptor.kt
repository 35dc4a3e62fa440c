/*
 * Runs the rest of the chain, then lets the call factory's headerFactory transform the response
 * when it accepts it; the request read before proceeding is used for both the check and the
 * transform.
 */
package download.chain

import app.download.DownloadChain
import com.netease.cloudmusic.live.download.DownloadResponse

class SecondaryPostInterceptor : suspend (DownloadChain) -> DownloadResponse {
    override suspend fun invoke(chain: DownloadChain): DownloadResponse {
        val oldRequest = chain.request()
        val response = chain.proceed(chain.request())
        val transform = chain.call.factory.headerFactory
        return if (transform.accept(oldRequest, response)) {
            transform.transform(oldRequest, response)
        } else {
            response
        }
    }
}
