package download.chain

import app.download.DownloadChain
import app.download.getInterceptorFactory
import app.download.getKey
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.StorageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileCacheInterceptor : suspend (DownloadChain) -> DownloadResponse {

    override suspend fun invoke(chain: DownloadChain): DownloadResponse {

        val request = chain.request()
        val interceptorFactory = chain.getInterceptorFactory()
        // The key is taken once before proceeding and reused for both file lookups.
        val key = chain.getKey()

        if (request.forbidFileCache()) {
            withContext(Dispatchers.IO) {
                interceptorFactory.remove(key)
            }
        }
        // The rest of the chain must finish first, so the transform only ever sees the final
        // response.
        val response = chain.proceed(chain.request())

        // withContext waits for its launched child, so the TMP removal finishes before the response
        // is returned, and its failure reaches the caller.
        withContext(Dispatchers.IO) {
            launch {
                interceptorFactory.remove(key, fileType = StorageType.TMP)
            }
        }

        return response

    }
}
