/*
 * Builds the response interceptor for a download request. DEFAULT returns a new DiffPatcher built
 * from the given key generator and file store.
 */
package com.netease.cloudmusic.live.download.factory

import com.netease.cloudmusic.live.download.DownloadRequest

interface CacheWorkerFactory {

    fun createWorker(
        request: DownloadRequest,
        keyGen: KeyGenerator,
        fileStore: FileStore
    ): ResponseInterceptor

    companion object {
        val DEFAULT = object : CacheWorkerFactory {
            override fun createWorker(
                request: DownloadRequest,
                keyGen: KeyGenerator,
                fileStore: FileStore
            ): ResponseInterceptor {
                // The request argument is not used, so every request gets the same kind of
                // interceptor.
                return app.download.pipeline.DiffPatcher(
                    keyGen,
                    fileStore
                )
            }

        }
    }
}
