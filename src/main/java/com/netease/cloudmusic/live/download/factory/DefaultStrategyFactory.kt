/*
 * Builds the download worker: every call returns a new FileCacheStore wired to the given key
 * generator and file store, with fixed settings.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.pipeline.FileCacheStore
import com.netease.cloudmusic.live.download.DownloadRequest

object DefaultStrategyFactory : WorkerFactory {
    override fun createWorker(request: DownloadRequest, keyGen: KeyGenerator, fileStore: FileStore): DownloadWorker {

        return FileCacheStore(
            keyGen,
            fileStore,
            false,
            CacheDir.MultiCacheDir
        )

    }
}
