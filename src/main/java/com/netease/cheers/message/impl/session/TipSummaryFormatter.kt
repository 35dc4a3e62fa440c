/*
 * Summarises a TipMessage by its content text. Any other message, or a tip with null or empty
 * content, is left to chain.decodeNext().
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.TipMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain

class TipSummaryFormatter : ChainDecoder<SingleMessage> {

    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val singleMessage = chain.message
        if (singleMessage is TipMessage) {
            // Empty content is skipped so the row does not show a blank summary.
            if (!singleMessage.content.isNullOrEmpty()) {
                return singleMessage.content.toString()
            }
        }
        return chain.decodeNext()
    }
}
