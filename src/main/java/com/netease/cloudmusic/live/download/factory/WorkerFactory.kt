/*
 * Declares how a download worker is built for a request from a key generator and a file store.
 */
package com.netease.cloudmusic.live.download.factory

import com.netease.cloudmusic.live.download.DownloadRequest

interface WorkerFactory {

    fun createWorker(
        request: DownloadRequest,
        keyGen: KeyGenerator,
        fileStore: FileStore
    ): DownloadWorker
}
