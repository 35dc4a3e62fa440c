/*
 * Runs every interceptor after this one in the given coroutine context, resuming in the caller's
 * context once the rest of the chain returns.
 */
package download.chain

import app.download.DownloadChain
import com.netease.cloudmusic.live.download.DownloadResponse
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class DispatchInterceptor(private val context: CoroutineContext) : suspend (DownloadChain) -> DownloadResponse {
    override suspend fun invoke(chain: DownloadChain): DownloadResponse {
        return withContext(context) {
            chain.proceed(chain.request())
        }
    }
}
