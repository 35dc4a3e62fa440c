package com.netease.cheers.message.impl.input

import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.File

/**
 * An image message whose file has been uploaded: the url and MD5 go into its attachment before
 * it is sent.
 */
data class ImageUploadSuccessData(
    val msg: IMMessage,
    val file: File,
    val fileMd5: String,
    val url: String
)
