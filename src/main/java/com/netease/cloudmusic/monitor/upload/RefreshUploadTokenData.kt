/*
 * Holds one nullable token string in a Serializable data class whose fixed serialVersionUID keeps
 * its serialized form stable.
 */
package com.netease.cloudmusic.monitor.upload

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RefreshUploadTokenData(
    val token: String?
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -529650112L
    }
}
