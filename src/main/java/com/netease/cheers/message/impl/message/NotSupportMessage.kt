/*
 * Handles messages without a dedicated type. It renders the given template card into a span once,
 * at construction, using a default LinkConfig, and reports itself as official.
 */
package com.netease.cheers.message.impl.message

import android.text.SpannableStringBuilder
import com.netease.cheers.message.impl.detail.meta.LinkConfig
import com.netease.cheers.message.impl.detail.meta.TemplateCard
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.richtext.TemplateCardRenderer

class NotSupportMessage(raw: IMMessage, val stubMessage: TemplateCard?) : SingleMessage(-1, raw) {
    var templateSpan: SpannableStringBuilder? = null
    init {
        if (templateSpan == null) {
            templateSpan = TemplateCardRenderer.buildTemplateSpan(stubMessage, LinkConfig())
        }
    }

    override fun isOfficialMsg(): Boolean = true
}
