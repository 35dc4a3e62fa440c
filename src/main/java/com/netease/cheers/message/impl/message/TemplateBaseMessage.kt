/*
 * Base for messages backed by a TemplateAttachment. parse runs the base parse first, then builds a
 * TemplateCard from the attachment's template and placeholders and renders it into templateSpan.
 * Subclasses decide visibility from that span, and validity follows the attachment.
 */
package com.netease.cheers.message.impl.message

import android.text.SpannableStringBuilder
import com.netease.cheers.message.impl.attachment.TemplateAttachment
import com.netease.cheers.message.impl.detail.meta.TemplateCard
import com.netease.cloudmusic.im.ImField
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.richtext.TemplateCardRenderer

open class TemplateBaseMessage(msgType: Int, raw: IMMessage) : SingleMessage(msgType, raw) {
    @ImField(false)
    var templateSpan: SpannableStringBuilder? = null
    /**
     * Null when the raw attachment is not a TemplateAttachment.
     */
    val attachment = raw.attachment as? TemplateAttachment


    override fun isValid(): Boolean {
        return attachment?.isValid() == true
    }

    fun getTemplateCard(): TemplateCard {
        // With no attachment, the template and placeholder list are null; card is always null
        // here.
        val templateCard = TemplateCard()
        templateCard.template = attachment?.template
        templateCard.placeholderList = attachment?.placeholderList
        templateCard.card = null
        return templateCard
    }


    override fun parse(wrap: MessageWrapper) {
        super.parse(wrap)
        // The span is built after super.parse, so it is not set until parsing has run.
        templateSpan = TemplateCardRenderer.buildTemplateSpan(getTemplateCard())
    }
}
