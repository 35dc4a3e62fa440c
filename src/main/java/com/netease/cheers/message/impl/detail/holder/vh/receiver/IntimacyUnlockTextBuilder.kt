/*
 * Builds the intimacy-unlock notice as a SpannableString. One of three string resources is chosen
 * by comparing the two genders and filled with the intimacy value, plus the reward in one case.
 * The highlight pattern and the reward text are then tinted with the highlight colour wherever
 * they are found.
 */
package com.netease.cheers.message.impl.detail.holder.vh.receiver

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.util4.getContextColor
import res.ColorRes2
import res.StringRes2
import com.netease.cheers.message.impl.reply.IntimacyUnlockAttachment

object IntimacyUnlockTextBuilder {

    fun buildUnlockText(context: Context, attachment: IntimacyUnlockAttachment, myGender: Int, opGender: Int) : CharSequence {
        return buildUnlockSpannable(context, attachment, myGender, opGender)
    }

    private fun buildUnlockSpannable(context: Context, attachment: IntimacyUnlockAttachment, myGender: Int, opGender: Int) : CharSequence {
        val hightLight = context.getString(StringRes2.messageUnlockPattern)
        val integerVal = attachment.intimacy
        // The same gender picks unlockToMale whatever that gender is. Otherwise, myGender 2 picks
        // the reward variant, and any other value, including 0, picks unlockToFemale. For example,
        // my 1 and other 2 gives unlockToFemale.
        val string = when {
            myGender == opGender -> {
                // 同性
                context.getString(StringRes2.unlockToMale, integerVal)
            }
            myGender == 2 -> {
                context.getString(StringRes2.unlockWithReward, integerVal, attachment.reward)
                }
            else -> {
                context.getString(StringRes2.unlockToFemale, integerVal)
                }
            }

        val span = SpannableString(string)
        // Only the first case-sensitive occurrence of the pattern is tinted, and if the pattern is
        // absent nothing is coloured here.
        val i = string.indexOf(hightLight, 0, false)
        if (i>=0) {
            val colorSpan = ForegroundColorSpan(context.getContextColor(ColorRes2.highlightColor))
            span.setSpan(colorSpan, i, i + hightLight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // The reward text is searched in every variant, not only the reward one. Only its last
        // match is coloured.
        val j = string.lastIndexOf(attachment.reward, string.length, false)
        if (j>=0) {
            val colorSpan = ForegroundColorSpan(context.getContextColor(ColorRes2.highlightColor))
            span.setSpan(colorSpan, j, j + attachment.reward.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }
}
