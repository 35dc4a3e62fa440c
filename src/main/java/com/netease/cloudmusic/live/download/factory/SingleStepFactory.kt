/*
 * Builds the response processor for a request; DEFAULT ignores the request and returns a new
 * ChecksumValidator on each call.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.pipeline.ChecksumValidator
import com.netease.cloudmusic.live.download.DownloadRequest

interface SingleStepFactory {

    fun createStep(request: DownloadRequest): ResponseProcessor

    companion object {
        val DEFAULT = object : SingleStepFactory {
            override fun createStep(request: DownloadRequest): ResponseProcessor {
                return ChecksumValidator()
            }
        }
    }
}
