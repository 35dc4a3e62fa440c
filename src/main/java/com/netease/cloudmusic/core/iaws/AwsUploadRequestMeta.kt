/*
 * Carries the file and bucket fields of an upload request plus a channel number, which defaults to
 * the AWS channel.
 */
package com.netease.cloudmusic.core.iaws

import com.netease.cloudmusic.INoProguard

data class AwsUploadRequestMeta(
    val filename: String,
    val type: String,
    val bucket: String,
    val bizKey: String,
    val antiTag: String? = "",
    var channel: Int = CHANNEL_AWS
) : INoProguard {
    public companion object {
        const val CHANNEL_AWS = 2
        const val CHANNEL_OSS = 3
    }

    /**
     * Builds the request from an upload config; no channel is passed, so it stays CHANNEL_AWS (2).
     */
    constructor(uploadConfig: AwsS3UploadConfig) : this(
        filename = uploadConfig.filename,
        type = uploadConfig.type,
        bucket = uploadConfig.bucket,
        bizKey = uploadConfig.bizKey,
        antiTag = uploadConfig.antiTag
    )
}
