/*
 * Holds a mic-management IM payload in micManagerIMModel and returns empty showing content for any
 * context or marker.
 */
package com.netease.cloudmusic.micconnect.im

import android.content.Context

import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.ImMarker
import com.netease.cloudmusic.imicconnect.MicManagementIMModel
import com.squareup.moshi.Json

open class MicManagementMsg(type: Int) : AbsMessage(type) {

    /**
     * Gives integer codes in two groups, 1 to 4 and 52 to 73, as compile-time constants that can
     * be read without an instance.
     */
    companion object {
        const val TYPE_ANCHOR_TO_OTHER = 1
        const val TYPE_ANCHOR_TO_SELF = 2
        const val TYPE_ADMIN_TO_OTHER = 3
        const val TYPE_USER_TO_SELF = 4
        const val ADMIN_AGREE_REQUEST = 52
        const val ADMIN_CLOSE_MIC = 71
        const val ADMIN_OPEN_MIC = 72
        const val ADMIN_KICK = 73
    }

    @Json(name = "serverExt/content")
    var micManagerIMModel: MicManagementIMModel? = null

    override fun parseShowingContent(context: Context, marker: ImMarker?): CharSequence {
        return ""
    }
}
