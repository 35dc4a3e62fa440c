/*
 * Chooses the suspending download step for a request. DEFAULT chooses by the request's slice count
 * and passes the key generator and file store on to the step.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.pipeline.SliceDownloader
import app.download.pipeline.StreamDownloader
import com.netease.cloudmusic.live.download.DownloadRequest

interface SliceStepFactory {

    fun createStep(
        request: DownloadRequest,
        keyGen: KeyGenerator,
        fileStore: FileStore
    ): SuspendDownloadStep

    companion object {
        val DEFAULT = object : SliceStepFactory {
            override fun createStep(
                request: DownloadRequest,
                keyGen: KeyGenerator,
                fileStore: FileStore
            ): SuspendDownloadStep = if (request.downloadSlice > 1) {
                // A downloadSlice above 1, for example 4, selects SliceDownloader.
                SliceDownloader(keyGen, fileStore)
            } else {
                // A downloadSlice of 1, 0 or a negative value falls back to StreamDownloader.
                StreamDownloader(keyGen, fileStore)
            }
        }
    }

}
