/*
 * Turns a stored draft into the styled preview text shown for a session: the localized draft label
 * tinted with the draft color, then the draft text after emoji processing.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.emoji.EmojiHelper
import app.util4.getResourceColor
import res.ColorRes2
import res.StringRes2
import com.netease.cheers.message.impl.external.DraftMessage

object DraftPreviewFormatter {

    /**
     * 构建草稿预览：着色的草稿前缀、空格与草稿内容；无草稿时返回空串。
     */
    @JvmStatic
    fun buildDraftPreview(context: Context, draftMessage: DraftMessage): CharSequence {
        val existedDraft = draftMessage.charSequence
        // A null or empty draft returns before any string or color lookup.
        if (existedDraft == null || existedDraft.isEmpty()) {
            return ""
        }

        val draftText = SpannableStringBuilder()
        val prefix = context.getString(StringRes2.message_draft)
        draftText.append(prefix)
        draftText.append(" ")
        draftText.append(EmojiHelper.process(existedDraft))

        // The span covers only [0, prefix.length), so for a two-character label it tints indices 0
        // and 1 and leaves the space and the draft text uncolored.
        draftText.setSpan(
            ForegroundColorSpan(context.resources.getResourceColor(ColorRes2.messageDraftColor)),
            0,
            prefix.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return draftText
    }
}
