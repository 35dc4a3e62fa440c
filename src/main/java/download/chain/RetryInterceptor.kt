/*
 * Re-runs the rest of the chain after a failed first attempt, up to a count from the request or,
 * when that is negative, from the call factory.
 */
package download.chain

import app.download.DownloadChain
import app.download.getInterceptorFactory
import app.download.getKey
import app.errors.ValidationException
import com.netease.cloudmusic.live.download.DownloadResponse
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

class RetryInterceptor : suspend (DownloadChain) -> DownloadResponse {
    override suspend fun invoke(chain: DownloadChain): DownloadResponse {
        // For example, retryTime -1 with a factory retryCount of 3 gives up to four attempts in
        // total, while 0 disables retries.
        val retryTime = chain.request().retryTime.takeIf { it >= 0 } ?: chain.call.factory.retryCount
        var downloadResponse = chain.proceed(chain.request())
        if (downloadResponse.success.not() && retryTime > 0) {
            downloadResponse = coroutineScope {
                for (i in 0 until retryTime) {
                    // Cancellation ends retrying with a failure response instead of another
                    // attempt.
                    if (isActive.not()) {
                        return@coroutineScope DownloadResponse.fail(chain.request().url, ValidationException("Task is canceled"))
                    }
                    // Drops the factory entry stored under this chain's key before each retry.
                    chain.getInterceptorFactory().remove(chain.getKey())
                    downloadResponse = chain.proceed(chain.request())
                    if (downloadResponse.success) {
                        break
                    }
                }
                downloadResponse
            }
        }
        return downloadResponse
    }
}
