/*
 * Maps a key, an optional name and a storage type to a File that callers look up, create, fetch as
 * cache, or remove.
 */
package com.netease.cloudmusic.live.download.factory

import java.io.File
import java.io.IOException

interface FileStore {
    fun getFile(key: String, name: String? = null, fileType: StorageType? = null, createAuto: Boolean = false): File
    @Throws(IOException::class)
    fun createFile(key: String, name: String?, fileType: StorageType?): File
    fun getCacheFile(key: String, name: String?, fileType: StorageType?): File
    fun remove(key: String, name: String? = null, fileType: StorageType? = null): Boolean
}
