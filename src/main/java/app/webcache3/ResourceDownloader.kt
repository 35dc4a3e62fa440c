/*
 * Downloads URLs into a "config" folder under the given base directory and keeps only the most
 * recent file there. The client is built on first use, with an ExternalFileStore rooted at that
 * folder and CommonInterceptor in its chain. After each download proceeds, the interceptor deletes
 * every other cached file. clearCache removes the whole folder at any time.
 */
package app.webcache3

import app.filter.deleteAllExcept
import app.download.DefaultConfigProvider
import app.download.DownloadChain
import app.download.DownloadConfig
import app.download.download
import app.download.getKey
import app.download.pipeline.ExternalFileStore
import com.netease.cloudmusic.live.download.DownloadResponse
import com.netease.cloudmusic.live.download.factory.fromFileStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ResourceDownloader(baseDir: String) {
    private val cacheDir = baseDir + File.separator + "config"

    /**
     * Built only when client is first read, so creating a ResourceDownloader does no client setup.
     */
    private val clientLazy = lazy {
        val factory = fromFileStore(ExternalFileStore(cacheDir))
        val config = DownloadConfig(
            fileStoreFactory = factory,
            interceptors = mutableListOf<suspend (DownloadChain) -> DownloadResponse>(CommonInterceptor())
        )
        DefaultConfigProvider(config)
    }
    private val client by clientLazy

    fun clearCache() {
        File(cacheDir).deleteRecursively()
    }

    suspend fun download(url: String) = client.download {
        this.url = url
        this.retryTime = 3
    }

    /**
     * Lets the download proceed, then removes every cached file except the one for this chain's key.
     */
    inner class CommonInterceptor : suspend (DownloadChain) -> DownloadResponse {
        override suspend fun invoke(chain: DownloadChain): DownloadResponse {
            val res = chain.proceed(chain.request())
            // Deletion runs on the IO dispatcher so file work does not block the caller's
            // dispatcher.
            withContext(Dispatchers.IO) {
                File(cacheDir).deleteAllExcept(chain.getKey())
            }
            return res
        }
    }
}
