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
        // This is the same store as the general download cache, but with checkMd5 = false and its own
        // postCache directory.
        return FileCacheStore(keyGen, fileStore, checkMd5 = false, CacheDir.PostCacheDir)
    }
}
