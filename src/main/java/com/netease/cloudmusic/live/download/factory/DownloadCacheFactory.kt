package com.netease.cloudmusic.live.download.factory

import app.download.pipeline.FileCacheStore
import com.netease.cloudmusic.live.download.DownloadRequest

/**
 * 通用的下载缓存工厂
 */
object DownloadCacheFactory : WorkerFactory {

    override fun createWorker(
        request: DownloadRequest,
        keyGen: KeyGenerator,
        fileStore: FileStore
    ): DownloadWorker {
        // This is the only shown factory passing checkMd5 = true, and it uses the downloadCache
        // directory.
        return FileCacheStore(keyGen, fileStore, checkMd5 = true, CacheDir.DownloadCacheDir)
    }
}
