/*
 * Summarises a SysTipMessage by its templateSpan text. Any other message, or a SysTipMessage with
 * a null or empty span, is left to chain.decodeNext().
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.SysTipMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain

class SysTipSummaryFormatter : ChainDecoder<SingleMessage> {

    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val singleMessage = chain.message
        if (singleMessage is SysTipMessage) {
            // The null-or-empty test keeps a blank span from becoming an empty summary.
            if (!singleMessage.templateSpan.isNullOrEmpty()) {
                return singleMessage.templateSpan.toString()
            }
        }
        return chain.decodeNext()
    }
}
