/*
 * Lets the call factory's readerFactory take over the chain for requests it accepts; any other
 * request is passed unchanged to the next interceptor in the chain.
 */
package download.chain

import app.download.DownloadChain
import com.netease.cloudmusic.live.download.DownloadResponse

class DelegateInterceptor() : suspend (DownloadChain) -> DownloadResponse {
    override suspend fun invoke(chain: DownloadChain): DownloadResponse {
        val request = chain.request()
        val factory = chain.call.factory.readerFactory
        val interceptor = factory
        return if (interceptor.accepts(request)) {
            interceptor.intercept(chain)
        } else {
            chain.proceed(chain.request())
        }
    }
}
