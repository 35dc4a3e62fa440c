/*
 * Declares a step run on a request before it downloads; this step may throw any exception.
 */
package com.netease.cloudmusic.live.download.factory

import com.netease.cloudmusic.live.download.DownloadRequest

interface DownloadPreparer {

    @Throws(Exception::class)
    fun prepare(request: DownloadRequest)
}
