/*
 * Wraps an invite-to-mic IM message, reading its payload into inviteMicIMModel and returning empty
 * showing content whatever the context.
 */
package com.netease.cloudmusic.micconnect.im

import android.content.Context

import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.ImMarker
import com.netease.cloudmusic.imicconnect.InviteMicIMModel
import com.squareup.moshi.Json

open class InviteMicMsg(type: Int) : AbsMessage(type) {

    @Json(name = "serverExt/content")
    var inviteMicIMModel: InviteMicIMModel? = null

    override fun parseShowingContent(context: Context, marker: ImMarker?): CharSequence {
        return ""
    }
}
