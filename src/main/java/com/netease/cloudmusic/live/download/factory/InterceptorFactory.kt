/*
 * Picks the step for a request: requests whose isMulti is true get a new MultiDownloader built
 * from the given key generator and file store, and all others get Interceptor2.NONE.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.pipeline.MultiDownloader
import com.netease.cloudmusic.live.download.DownloadRequest

interface InterceptorFactory {
    fun createInterceptor(request: DownloadRequest, keyGen: KeyGenerator, fileStore: FileStore): Interceptor2

    companion object {
        val DEFAULT: InterceptorFactory = object : InterceptorFactory {
            override fun createInterceptor(request: DownloadRequest, keyGen: KeyGenerator, fileStore: FileStore): Interceptor2 {
                return if (request.isMulti()) MultiDownloader(keyGen, fileStore) else Interceptor2.NONE
            }

        }
    }
}
