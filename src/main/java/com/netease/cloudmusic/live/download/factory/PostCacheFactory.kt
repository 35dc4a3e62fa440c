package com.netease.cloudmusic.live.download.factory

import app.download.pipeline.FileCacheStore
import com.netease.cloudmusic.live.download.DownloadRequest

/**
 * Post 请求的缓存工厂
 */
object PostCacheFactory : WorkerFactory {

    override fun createWorker(
        request: DownloadRequest,
        keyGen: KeyGenerator,
        fileStore: FileStore
    ): DownloadWorker {
        // This is the same store as the general download cache, but with cache = false and its own
        // postCache directory.
        return FileCacheStore(keyGen, fileStore, cache = false, CacheDir.PostCacheDir)
    }
}
