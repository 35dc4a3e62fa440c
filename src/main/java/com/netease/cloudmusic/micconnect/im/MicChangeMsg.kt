/*
 * Carries a mic-change IM payload and exposes the user inside it through INeedUser.
 */
package com.netease.cloudmusic.micconnect.im

import android.content.Context

import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.ImMarker
import com.netease.cloudmusic.im.INeedUser
import com.netease.cloudmusic.imicconnect.MicChangeIMModel
import com.squareup.moshi.Json

class MicChangeMsg(type: Int) : AbsMessage(type), INeedUser {
    @Json(name = "serverExt/content")
    var micChangeIMModel: MicChangeIMModel? = null

    /**
     * Returns null until the payload is parsed, because the model field starts out null.
     */
    override fun getUser(): Any? {
        return micChangeIMModel?.user
    }

    override fun parseShowingContent(context: Context, marker: ImMarker?): CharSequence {
        return ""
    }
}
