/*
 * Bundles where an uploaded object is stored, its token, its identifiers and its download address
 * into one Serializable data class. Every field is nullable, so callers must check each value
 * before use.
 */
package com.netease.cloudmusic.monitor.upload

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ServerUploadObject(
    val bucket: String?,
    val objectKey: String?,
    val token: String?,
    val resourceId: Long?,
    val docId: Long?,
    val objectId: String?,
    val downloadUrl: String?
) : INoProguard, Serializable {

    companion object {
        private const val serialVersionUID = -90008071L
    }
}
