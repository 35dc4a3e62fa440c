/*
 * Lets an interceptor read the current request, pass a possibly changed one onward for a response,
 * and reach its handle.
 */
package app.download

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import java.io.IOException

interface DownloadChain {
    fun request(): DownloadRequest
    @Throws(IOException::class)
    suspend fun proceed(request: DownloadRequest): DownloadResponse
    val call: DownloadHandle
}
