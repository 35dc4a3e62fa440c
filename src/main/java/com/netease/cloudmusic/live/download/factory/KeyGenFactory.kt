/*
 * Gives the key generator to use for a download handle.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.DownloadHandle

interface KeyGenFactory {
    fun createKeyGen(task: DownloadHandle): KeyGenerator
}
