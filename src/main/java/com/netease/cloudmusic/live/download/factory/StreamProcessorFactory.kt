/*
 * Builds the response filter for a request from a key generator and a file store. DEFAULT ignores
 * the request and returns a new ArchiveUnpacker on each call.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.pipeline.ArchiveUnpacker
import com.netease.cloudmusic.live.download.DownloadRequest

interface StreamProcessorFactory {

    fun createProcessor(
        request: DownloadRequest,
        keyGen: KeyGenerator,
        fileStore: FileStore
    ): ResponseFilter

    companion object {
        val DEFAULT = object : StreamProcessorFactory {
            override fun createProcessor(
                request: DownloadRequest,
                keyGen: KeyGenerator,
                fileStore: FileStore
            ): ResponseFilter {
                return ArchiveUnpacker(keyGen, fileStore)
            }
        }
    }

}
