/*
 * Builds a session summary for a P2PMessage from the "tip" string inside the "serverExt" map of
 * its remote extension. Unlike the sibling formatters, it never calls chain.decodeNext().
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import res.StringRes2
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.live.im.message.P2PMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain

class P2PSummaryFormatter : ChainDecoder<SingleMessage> {
    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        // A message that is not a P2PMessage gets an empty summary here and never reaches later
        // decoders.
        val msg = chain.message as? P2PMessage ?: return ""
        // Server-provided tip text, falling back to the "not supported" text when absent
        val serverExt = msg.input?.remoteExtension?.get("serverExt") as? MutableMap<*, *>
        val tip = serverExt?.get("tip") as? String
        val otherFakeMsg = context.getString(StringRes2.page_not_support_message)
        // An empty tip counts as absent, so both null and "" give the localized text.
        return if (tip.isNullOrEmpty()) otherFakeMsg else tip
    }
}
