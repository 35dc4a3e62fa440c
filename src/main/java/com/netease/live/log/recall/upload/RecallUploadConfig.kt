package com.netease.live.log.recall.upload

import solsatro.UploadType

/**
 * Where recalled log files are uploaded: the upload route (SolsaTroFactory picks the uploader by
 * it), the bucket fields the AWS uploaders send with each file, and the extra fields sent with
 * instruction fetches and results.
 */
class RecallUploadConfig(
    val uploadType: UploadType = UploadType.HOME,
    type: String = "",
    val bucket: String = "",
    val bizKey: String = "",
    val extra: ExtraConfig? = null
) {
    /**
     * The bucket's file type, given as type.
     */
    val fileType: String = type
}
