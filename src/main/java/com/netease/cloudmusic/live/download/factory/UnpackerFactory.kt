/*
 * Builds the interceptor that unpacks a downloaded response. The two stock factories differ only
 * in the class they return, and both ignore the request.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.pipeline.TarUnpacker
import com.netease.cloudmusic.live.download.DownloadRequest
import download.untar.UnTarResponseHandler

interface UnpackerFactory {

    fun createUnpacker(
        request: DownloadRequest,
        keyGen: KeyGenerator,
        fileStore: FileStore
    ): DownloadInterceptor

    companion object {
        val DEFAULT = object : UnpackerFactory {
            override fun createUnpacker(
                request: DownloadRequest,
                keyGen: KeyGenerator,
                fileStore: FileStore
            ): DownloadInterceptor {
                // DEFAULT returns a new TarUnpacker on each call.
                return TarUnpacker(keyGen, fileStore)
            }
        }

        /**
         * UNGZTAR returns an UnTarResponseHandler over the same key generator and file store.
         */
        val UNGZTAR = object : UnpackerFactory {
            override fun createUnpacker(
                request: DownloadRequest,
                keyGen: KeyGenerator,
                fileStore: FileStore
            ): DownloadInterceptor {
                return UnTarResponseHandler(keyGen, fileStore)
            }
        }
    }
}
