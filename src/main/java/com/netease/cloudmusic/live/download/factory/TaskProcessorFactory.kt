/*
 * Picks the preparer that checks a request before its task runs; DEFAULT ignores the task and
 * chooses by the kind of request.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.DownloadTask
import app.download.pipeline.MultiUrlValidator
import app.download.pipeline.RequestValidator
import app.download.pipeline.SliceParamValidator
import com.netease.cloudmusic.live.download.DownloadRequest

interface TaskProcessorFactory {

    fun createProcessor(task: DownloadTask, request: DownloadRequest): DownloadPreparer

    companion object {
        val DEFAULT = object : TaskProcessorFactory {
            override fun createProcessor(
                task: DownloadTask,
                request: DownloadRequest
            ): DownloadPreparer {
                // The first true branch wins, so a request that is both sliced and multi gets
                // SliceParamValidator; any other request gets RequestValidator.
                return when {
                    request.isDownloadSlice() -> SliceParamValidator()
                    request.isMulti() -> MultiUrlValidator()
                    else -> RequestValidator()
                }
            }
        }
    }
}
