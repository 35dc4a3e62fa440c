package com.netease.cheers.message.impl.input

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * An image message waiting for its upload, with the local image it carries.
 */
data class ImageMsgSendData(
    val message: IMMessage,
    val data: ImageChooseData
)
