/*
 * Wraps a request-mic IM message and exposes the requesting payload's user through INeedUser.
 */
package com.netease.cloudmusic.micconnect.im

import android.content.Context

import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.ImMarker
import com.netease.cloudmusic.im.INeedUser
import com.netease.cloudmusic.imicconnect.RequestMicIMModel
import com.squareup.moshi.Json

class RequestMicMsg(type: Int) : AbsMessage(type), INeedUser {

    @Json(name = "serverExt/content")
    var requestMicIMModel: RequestMicIMModel? = null

    /**
     * Returns null when the request payload is absent, since the model defaults to null.
     */
    override fun getUser(): Any? {
        return requestMicIMModel?.user
    }

    override fun parseShowingContent(context: Context, marker: ImMarker?): CharSequence {
        return ""
    }
}
