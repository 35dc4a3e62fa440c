/*
 * Serializable draft holding an optional list of ResFile entries, with a fixed serialization id.
 */
package com.netease.appcommon.upload

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ResFilePublishDraftEntity constructor(
    var resPath: List<ResFile>? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90013225L
    }
}
