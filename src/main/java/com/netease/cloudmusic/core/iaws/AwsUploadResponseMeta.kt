/*
 * Holds upload metadata as mutable nullable properties, each defaulting to an empty string or
 * zero, so a no-argument construction works.
 */
package com.netease.cloudmusic.core.iaws

import com.netease.cloudmusic.INoProguard

data class AwsUploadResponseMeta(
    var bucket: String? = "",
    var token: String? = "",
    var docId: String? = "",
    var key: String? = "",
    var region: String? = "",
    var resourceId: Long? = 0L,
    var channel: Int? = 0,
    var accessKeyId: String? = "",
    var secretAccessKey: String? = "",
    var endpoint: String? = "",
    var objectKey: String? = ""
) : INoProguard {

}
