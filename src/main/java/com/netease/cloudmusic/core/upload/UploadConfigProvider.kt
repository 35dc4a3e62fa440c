package com.netease.cloudmusic.core.upload

/**
 * Options of one upload.
 */
class UploadConfig(
    val md5: String? = null,
    val breakPointResume: Boolean = true,
    val useToken: Boolean = true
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
