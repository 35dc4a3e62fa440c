package app.download.pipeline

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.factory.KeyGenerator

/** Default key generator that uses the request's own key as identifier. */
class RequestKeyGenerator : KeyGenerator {
    /**
     * Requests with equal key() share one cache file and one in-flight download.
     */
    override fun generateKey(request: DownloadRequest): String = request.key()
}
