/*
 * Wraps a file store in a factory that returns that same store for every handle.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.DownloadHandle

fun fromFileStore(fileStore: FileStore): FileStoreFactory {
    return object : FileStoreFactory {
        override fun createFileStore(task: DownloadHandle): FileStore {
            return fileStore
        }

    }
}
