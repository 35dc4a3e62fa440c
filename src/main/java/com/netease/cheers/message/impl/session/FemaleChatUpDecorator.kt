/*
 * A chain step that decorates chat-up greetings shown to a female user. A received, original
 * chat-up message gets its content prefixed by an icon; otherwise the next decoder decides.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import app.login4.LoginManager
import app.util4.DisplayUtils
import res.DrawableRes
import com.netease.cheers.message.impl.message.SingleMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain
import app.span.MarginDrawableSpan

class FemaleChatUpDecorator : ChainDecoder<SingleMessage> {
    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val message = chain.message
        if (message == null) {
            return chain.decodeNext()
        }
        // All three checks must pass; a null profile makes the last check false, so no icon is
        // shown when no one is logged in.
        if (message.isReceivedMsg() && message.isOriginalChatUpMsg() && LoginManager.getProfile()?.isFemale == true) {
            val spannable = SpannableStringBuilder()
            // The leading space is the slot the icon span covers (range 0..1), so a null
            // msgContent yields just that space.
            spannable.append(" ")
            spannable.append(message.msgContent ?: "")
            // If the drawable can't be loaded, the text is still returned without the icon.
            ContextCompat.getDrawable(context, DrawableRes.icon_chat_up)?.let { drawable ->
                DisplayUtils.dpToPx(16f).let {
                    drawable.setBounds(0, 0, it, it)
                    spannable.setSpan(
                        MarginDrawableSpan(
                            drawable, marginRight = DisplayUtils.dpToPx(4f)
                        ), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }
            return spannable
        }
        return chain.decodeNext()
    }
}
