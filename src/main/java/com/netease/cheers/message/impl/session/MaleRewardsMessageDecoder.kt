/*
 * A chain step for male-user reward messages. The message's charSequence goes through emoji
 * processing, is prefixed with a reward icon and is tinted with the highlight color. Non-reward
 * messages go to the next decoder. A reward message with null or empty text returns an empty
 * summary instead of falling through.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.emoji.EmojiHelper
import app.util4.DisplayUtils
import app.util4.getResourceColor
import res.ColorRes
import res.DrawableRes
import com.netease.cheers.message.impl.external.MaleUserRewardsMessage
import com.netease.cheers.message.impl.message.SingleMessage
import messagedecode.ChainDecoder
import messagedecode.DecodeChain
import app.span.MarginDrawableSpan

class MaleRewardsMessageDecoder: ChainDecoder<SingleMessage> {
    override fun decode(chain: DecodeChain<SingleMessage>, context: Context): CharSequence {
        val message = chain.message
        if (message !is MaleUserRewardsMessage) {
            return chain.decodeNext()
        }
        val charSequence = message.charSequence
        if (charSequence?.isNotEmpty() == true) {
            // 处理表情的文案
            val spannable = EmojiHelper.process(charSequence)
            // The builder holds a placeholder space at index 0 for the icon, and the
            // emoji-processed text starts at index 1.
            val resultSpan = SpannableStringBuilder()
            resultSpan.append(" ")
            resultSpan.append(spannable)

            // 用开头的空格位置放置图标
            ContextCompat.getDrawable(context, DrawableRes.icon_rewards)?.let {drawable ->
                DisplayUtils.dpToPx(16f).let {
                    drawable.setBounds(0, 0, it, it)
                    resultSpan.setSpan(
                        MarginDrawableSpan(
                            drawable
                        ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }


            val mainColor = context.resources.getResourceColor(ColorRes.text_highlight)
            // The color starts at index 1, so the icon slot is not tinted. For example, text "hi"
            // gives " hi" of length 3, and the span covers 1..3.
            resultSpan.setSpan(
                ForegroundColorSpan(mainColor),
                1,
                resultSpan.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )

            return resultSpan
        }
        // Later decoders are not consulted here, so an empty reward text shows as a blank summary.
        return ""
    }
}
