package com.netease.cloudmusic.live.download.factory

import app.download.pipeline.FileCacheStore
import com.netease.cloudmusic.live.download.DownloadRequest

/**
 * 增量更新的基础包缓存工厂
 */
object DiffOriginFactory : WorkerFactory {

    override fun createWorker(
        request: DownloadRequest,
        keyGen: KeyGenerator,
        fileStore: FileStore
    ): DownloadWorker {
        // checkMd5 = false, with its files kept in diffOriginCache apart from the post and download
        // caches.
        return FileCacheStore(keyGen, fileStore, checkMd5 = false, CacheDir.DiffOriginCacheDir)
    }
}
