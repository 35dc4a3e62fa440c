/*
 * Notification AbsMessage subtype that marks itself p2p at construction and produces no display
 * text.
 */
package com.netease.live.im.message

import android.content.Context
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.ImMarker

open class NtfMessage(type: Int) : AbsMessage(type) {

    init {
        p2p = true
    }

    override fun parseShowingContent(context: Context, callback: ImMarker?): CharSequence? {
        return null
    }
}
