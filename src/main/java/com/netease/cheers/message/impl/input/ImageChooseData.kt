package com.netease.cheers.message.impl.input

import java.io.File

/**
 * A picked image copied to a local file, with the MD5 of that file.
 */
data class ImageChooseData(
    val file: File,
    val fileMd5: String
)
