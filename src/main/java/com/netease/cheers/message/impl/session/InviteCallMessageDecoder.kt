/*
 * A chain step for incoming call invitations. A received InviteCallMessage with invite type 1000
 * (voice) or 2000 (video) becomes a localized tip, colored by read state. Sent invitations, other
 * invite types and other messages fall through to the next decoder.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import com.netease.cheers.message.impl.message.InviteCallMessage
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cloudmusic.im.colorize
import messagedecode.ChainDecoder
import messagedecode.DecodeChain
import app.util4.getResourceColor
import res.ColorRes
import res.StringRes

class InviteCallMessageDecoder : ChainDecoder<SingleMessage> {
    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val message = chain.message
        if (message !is InviteCallMessage) {
            return chain.decodeNext()
        }
        if (message.isReceivedMsg().not()) {
            return chain.decodeNext()
        }
        // The chain's read flag picks the tip color: text_read once read, text_highlight
        // otherwise.
        val read = chain.read()
        val colorId = (if (read) ColorRes.text_read else ColorRes.text_highlight)
        return when (message.inviteType) {
            // 语音通话邀请
            1000 -> {
                val tips = context.getString(StringRes.messageHome_wantVoiceCall)
                return tips.colorize(
                    context.resources.getResourceColor(colorId)
                )
            }

            // 视频通话邀请
            2000 -> {
                val tips = context.getString(StringRes.messageHome_wantVideoCall)
                return tips.colorize(
                    context.resources.getResourceColor(colorId)
                )
            }

            else -> {
                // For an unknown invite type, the result of the rest of the chain becomes the when
                // value and is returned.
                chain.decodeNext()
            }
        }
    }
}
