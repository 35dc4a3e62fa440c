/*
 * A chain step for SecretaryLargeImageMessage: the summary is the attachment's desc as a string,
 * or "" when the attachment or desc is null. Other messages go to the next decoder.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import com.netease.cheers.message.impl.message.SecretaryLargeImageMessage
import com.netease.cheers.message.impl.message.SingleMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain

class SecretaryImageMessageDecoder: ChainDecoder<SingleMessage> {
    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val message = chain.message
        if (message is SecretaryLargeImageMessage) {
            val attachment = message.attachment
            return attachment?.desc?.toString() ?: ""
        }
        return chain.decodeNext()
    }
}
