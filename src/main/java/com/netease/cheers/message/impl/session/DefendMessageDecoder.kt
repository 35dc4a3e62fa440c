/*
 * A chain step that turns a DefendMessage into the plain string of its templateSpan, so any spans
 * in it are dropped; every other message, null included, goes to the next decoder.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import com.netease.cheers.message.impl.message.DefendMessage
import com.netease.cheers.message.impl.message.SingleMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain

class DefendMessageDecoder: ChainDecoder<SingleMessage> {
    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val message = chain.message
        if (message is DefendMessage) {
            return message.templateSpan.toString()
        }
        return chain.decodeNext()
    }
}
