/*
 * Bounds the rest of the chain by a timeout from the request, or from the call factory when the
 * request's value is not positive; a non-positive result disables the limit.
 */
package download.chain

import app.download.DownloadChain
import app.errors.ValidationException
import com.netease.cloudmusic.live.download.DownloadResponse
import kotlinx.coroutines.withTimeoutOrNull

class TimeoutInterceptor(private val onTimeOut: () -> Unit) : suspend (DownloadChain) -> DownloadResponse {
    override suspend fun invoke(chain: DownloadChain): DownloadResponse {
        val timeout = chain.request().timeout.takeIf { it > 0 } ?: chain.call.factory.timeoutMillis
        return if (timeout > 0) {
            withTimeoutOrNull(timeout) {
                chain.proceed(chain.request())
            } ?: run {
                onTimeOut()
                DownloadResponse.fail(chain.request().url, ValidationException("TimeoutInterceptor timeout:" + timeout))
            }
        } else {
            chain.proceed(chain.request())
        }
    }
}
