/*
 * Wraps a reject-mic IM message and exposes the user from its payload through INeedUser.
 */
package com.netease.cloudmusic.micconnect.im

import android.content.Context

import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.ImMarker
import com.netease.cloudmusic.im.INeedUser
import com.netease.cloudmusic.imicconnect.RejectMicIMModel
import com.squareup.moshi.Json

class RejectMicMsg(type: Int) : AbsMessage(type), INeedUser {

    @Json(name = "serverExt/content")
    var rejectMicIMModel: RejectMicIMModel? = null

    /**
     * Returns null while rejectMicIMModel has not been filled in.
     */
    override fun getUser(): Any? {
        return rejectMicIMModel?.user
    }

    override fun parseShowingContent(context: Context, marker: ImMarker?): CharSequence {
        return ""
    }
}
