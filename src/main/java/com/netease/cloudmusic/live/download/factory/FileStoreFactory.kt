/*
 * Gives a file store for each download handle; the default serves one shared ExternalFileStore to
 * every handle.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.DownloadHandle
import app.download.pipeline.ExternalFileStore

interface FileStoreFactory {

    fun createFileStore(task: DownloadHandle): FileStore

    companion object {
        val DEFAULT: FileStoreFactory = fromFileStore(ExternalFileStore())
    }
}
