/*
 * Holds an uploaded audio message with the file MD5 and URL to attach before sending.
 */
package app.audioupload

import com.netease.nimlib.sdk.msg.model.IMMessage

data class AudioMsgUploadData(
    val message: IMMessage,
    val fileMd5: String,
    val url: String,
)
