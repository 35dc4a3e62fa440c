/*
 * Serves a download from a per-request cache worker when it yields a response; otherwise runs the
 * rest of the chain and hands successful results back to that worker.
 */
package download.chain

import app.download.DownloadChain
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.DownloadWorker

class CacheInterceptor(private val extraKey: String = "", private val cacheProvider: (DownloadRequest) -> DownloadWorker) : suspend (DownloadChain) -> DownloadResponse {
    override suspend fun invoke(chain: DownloadChain): DownloadResponse {
        val request = chain.request()
        val cache = cacheProvider(request)
        val response = cache.execute(request)
        // Cached responses are returned as is, without the extraKey file path override.
        return if (response != null) {
            response
        } else {
            var aResponse = chain.proceed(chain.request())
            // Failed responses skip finish but still get the file path override below.
            if (aResponse.success) {
                cache.finish(request, aResponse)
            }
            if (extraKey.isNotEmpty()) {
                // 从任务配的 extra 里获取
                val filePath = aResponse.extra[extraKey] as? String
                // A non-string or empty extra value keeps the original filePath.
                if (!filePath.isNullOrEmpty()) {
                    aResponse = aResponse.copy(filePath = filePath)
                }
            }
            return aResponse
        }
    }
}
