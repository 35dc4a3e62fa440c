/*
 * Supplies the downloader for a request; the default hands every caller one shared, lazily created
 * SingleFlightDownloader.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.pipeline.SingleFlightDownloader
import com.netease.cloudmusic.live.download.DownloadRequest

interface DownloaderFactory {
    fun createDownloader(request: DownloadRequest, keyGen: KeyGenerator): Downloader2

    companion object {
        val DEFAULT: DownloaderFactory = object : DownloaderFactory {
            // Volatile, so a caller that skips the lock still sees an instance another thread
            // stored.
            @Volatile
            private var downloader: SingleFlightDownloader? = null
            override fun createDownloader(request: DownloadRequest, keyGen: KeyGenerator): Downloader2 {
                // One shared downloader, created on first use with the first key generator given
                if (downloader == null) {
                    synchronized(this) {
                        // Checked again under the lock so two racing callers cannot both build
                        // one.
                        if (downloader == null) {
                            downloader = SingleFlightDownloader(keyGen)
                        }
                    }
                }
                return downloader!!
            }
        }
    }
}
