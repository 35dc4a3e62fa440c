/*
 * Receives the web-app packages, with their download request and response, when a download
 * completes.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse

interface WebCacheDownloadCallback {
    fun onDownloadComplete(webcaches: List<WebAppPackage>, request: DownloadRequest, response: DownloadResponse)
}
