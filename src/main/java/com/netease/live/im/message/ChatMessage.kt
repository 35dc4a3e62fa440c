/*
 * Plain AbsMessage subtype that carries only a type and produces no display text.
 */
package com.netease.live.im.message

import android.content.Context
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.ImMarker

open class ChatMessage(type: Int) : AbsMessage(type) {

    override fun parseShowingContent(context: Context, callback: ImMarker?): CharSequence? {
        return null
    }
}
