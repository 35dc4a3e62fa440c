/*
 * A chain step for basic content types. Text (type 1) shows its content, and images (2) and voice
 * (3) show localized labels. Other types, or a null message, go to the next decoder.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import android.text.SpannableStringBuilder
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import messagedecode.ChainDecoder
import messagedecode.DecodeChain
import res.StringRes

class MediaContentDecoder : ChainDecoder<SingleMessage> {
    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val message = chain.message
        if (message == null) {
            return chain.decodeNext()
        }
        val builder = SpannableStringBuilder()
        when (message.type) {
            // 文本
            1 -> {
                // A text message with null or empty content is left to a later decoder.
                return if (!message.msgContent.isNullOrEmpty()) {
                    builder.append(message.msgContent)
                } else {
                    chain.decodeNext()
                }
            }

            // 图片
            2 -> {
                return builder.append(context.getString(StringRes.message_photo))
            }

            // 语音
            3 -> {
                // Both branches give the same audio label: read or sent messages get it inside a
                // SpannableStringBuilder, and unread received ones get the plain String.
                return if (MsgStatusEnum.read == message.status || !message.isReceivedMsg()) {
                    builder.append(context.getString(StringRes.message_audio))
                } else {
                    (context.getString(StringRes.message_audio))
                }
            }

            else -> {
                return chain.decodeNext()
            }
        }

    }
}
