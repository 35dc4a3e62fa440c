/*
 * Quick-reply entry that pairs a voice item with whether it is playing; both are vals, so a state
 * change needs copy().
 */
package com.netease.cheers.message.impl.quickreply

import com.netease.cheers.message.impl.detail.meta.VoiceItemBean
import com.netease.cloudmusic.INoProguard
import app.bi.BiEvent
import autolog.ReplyItem

data class VoiceItemUI(
    val voiceInfo: VoiceItemBean,
    val playing: Boolean
) : INoProguard, ReplyItem {

    override fun genAutoLog(bi: BiEvent) {
        // no custom BI fields for voice items
    }

}
