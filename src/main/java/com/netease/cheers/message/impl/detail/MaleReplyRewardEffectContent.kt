/*
 * Effect content that reports its target id and timestamp through EffectContent, and also carries
 * an optional point string.
 */
package com.netease.cheers.message.impl.detail

import com.netease.live.im.effect.EffectContent

class MaleReplyRewardEffectContent(
    val time: Long,
    val targetId: String,
    val point: String?
) : EffectContent {

    override fun targetId(): String {
        return targetId
    }

    override fun timestamp(): Long {
        return time
    }
}
