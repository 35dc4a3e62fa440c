package com.netease.cloudmusic.live.webcache.meta

/**
 * Lets the host veto a smartload package download just before it starts.
 */
interface SmartDownloadCallback {
    /**
     * False fails the download without fetching anything.
     */
    fun shouldDownload(download: SmartDownload): Boolean
}
