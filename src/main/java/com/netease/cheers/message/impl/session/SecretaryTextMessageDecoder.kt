/*
 * A chain step for SecretaryTextMessage that prefers the attachment title, then falls back to its
 * desc, then to an empty string. Other messages go to the next decoder.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import com.netease.cheers.message.impl.message.SecretaryTextMessage
import com.netease.cheers.message.impl.message.SingleMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain

class SecretaryTextMessageDecoder: ChainDecoder<SingleMessage> {
    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val message = chain.message
        if (message is SecretaryTextMessage) {
            val attachment = message.attachment
            // A null attachment counts as an empty title, so it takes the desc branch and yields
            // "".
            return if (attachment?.title.isNullOrEmpty()) {
                message.attachment?.desc?.toString() ?: ""
            } else {
                message.attachment?.title.toString()
            }
        }
        return chain.decodeNext()
    }
}
