/*
 * Adapts a reward change into an effect item that is ordered by the shared default comparator.
 */
package com.netease.cheers.message.impl.attachment

import com.netease.live.im.effect.EffectContent

data class RemindChange (
        val clientMsgId: String,
        val content: String,
        val ruleUrl: String = "") : EffectContent{
    var time: Long = 0
        private set

    var type: String = "content"

    override fun compareTo(other: EffectContent) = EffectContent.DefaultComparator.compare(this, other)

    /**
     * Strips hyphens, so a client id of a-b-c gives target id abc.
     */
    override fun targetId() = clientMsgId.replace("-", "")

    override fun timestamp() = time
}
