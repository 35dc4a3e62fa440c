/*
 * Helpers on DownloadChain that reach the owning task's session through call.factory to create a
 * step for the chain's request, get its file store, and make string keys.
 */
package app.download

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.factory.FileStore
import com.netease.cloudmusic.live.download.factory.KeyGenerator
import com.netease.cloudmusic.live.download.factory.SuspendDownloadStep

fun DownloadChain.getRequestFactory(): SuspendDownloadStep {
    return call.factory.createTask(request())
}

fun DownloadChain.getInterceptorFactory(): FileStore {
    return call.factory.bufferFactory

}

/**
 * Uses the chain's current request unless another is passed.
 */
fun DownloadChain.getKey(request: DownloadRequest = request()): String {
    return getKeyFactory().generateKey(request)
}

fun DownloadChain.getKeyFactory(): KeyGenerator {
    return call.factory.responseFactory
}
