/*
 * Pairs an upload config with the response metadata returned for that upload.
 */
package com.netease.cloudmusic.core.iaws

import com.netease.cloudmusic.INoProguard

data class AwsSuccessKey(
    val config: AwsS3UploadConfig,
    val uploadMeta: AwsUploadResponseMeta
) : INoProguard
