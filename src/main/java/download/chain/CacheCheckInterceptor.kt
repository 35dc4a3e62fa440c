/*
 * Lets the call factory's networkFactory decide whether to handle a request itself or pass it
 * untouched to the rest of the chain.
 */
package download.chain

import app.download.DownloadChain
import com.netease.cloudmusic.live.download.DownloadResponse

class CacheCheckInterceptor : suspend (DownloadChain) -> DownloadResponse {

    override suspend fun invoke(chain: DownloadChain): DownloadResponse {

        val request = chain.request()
        val call = chain.call
        val cacheCheck = chain.call.factory.networkFactory
        // Requests the check does not handle go straight down the chain
        if (!cacheCheck.accepts(request)) {
            return chain.proceed(request)
        }
        // The check gets chain::proceed, so continuing down the chain is left to its download
        // extension.
        return with(cacheCheck) { call.download(request, chain::proceed) }

    }

}
