/*
 * A step in the session-summary decode chain: a CoupleMessage is summarised by its coupleText, and
 * a null or any other message is passed unchanged to the next decoder.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import com.netease.cheers.message.impl.external.CoupleMessage
import com.netease.cheers.message.impl.message.SingleMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain

class CoupleMessageDecoder : ChainDecoder<SingleMessage> {
    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val message = chain.message
        if (message == null) {
            return chain.decodeNext()
        }
        return if (message is CoupleMessage) {
            message.coupleText
        } else chain.decodeNext()
    }
}
