/*
 * Turns a download request into a string key; the default generator is a RequestKeyGenerator.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.pipeline.RequestKeyGenerator
import com.netease.cloudmusic.live.download.DownloadRequest

interface KeyGenerator {
    fun generateKey(request: DownloadRequest): String

    companion object {
        val DEFAULT: KeyGenerator = RequestKeyGenerator()
    }
}
