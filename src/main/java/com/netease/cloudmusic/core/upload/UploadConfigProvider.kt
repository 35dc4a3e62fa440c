package com.netease.cloudmusic.core.upload

import checksum.ProgressListener
import checksum.StopListener

/**
 * Options of one upload.
 */
class UploadConfig(
    val md5: String? = null,
    val breakPointResume: Boolean = true,
    val useToken: Boolean = true,
    /** Told the bytes sent so far and the file length while the upload runs. */
    val progressListener: ProgressListener? = null,
    /** Asked between chunks; returning true stops the upload. */
    val quitGuard: StopListener? = null
)

/**
 * Holds the upload options used when a caller has none of its own.
 */
class UploadConfigProvider private constructor() {

    @Volatile
    var config: UploadConfig = UploadConfig()

    companion object {
        private val INSTANCE = UploadConfigProvider()

        @JvmStatic
        fun get(): UploadConfigProvider = INSTANCE
    }
}
