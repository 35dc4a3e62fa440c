/*
 * Acts as one link in a message-summary decode chain. Secretary thumbnail messages are summarized
 * by their attachment description, and every other message goes to the next decoder.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import com.netease.cheers.message.impl.message.SecretaryThumbnailMessage
import com.netease.cheers.message.impl.message.SingleMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain

class SecretarySummaryProvider : ChainDecoder<SingleMessage> {

    override fun decode(
        chain: DecodeChain<SingleMessage>,
        context: Context,
    ): CharSequence {
        val msg = chain.message
        return if (msg is SecretaryThumbnailMessage) {
            // A missing attachment or description gives an empty summary rather than falling
            // through.
            msg.attachment?.desc?.toString() ?: ""
        } else {
            chain.decodeNext()
        }
    }
}
