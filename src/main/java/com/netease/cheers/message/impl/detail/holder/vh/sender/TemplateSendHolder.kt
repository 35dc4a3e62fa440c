/*
 * Builds the sent row for a template message. A text layout is inflated once into the container
 * with a width cap. Each render binds the base row, then fills the text view from the message's
 * templateSpan through TemplateCardRenderer.
 */
package com.netease.cheers.message.impl.detail.holder.vh.sender

import android.view.LayoutInflater
import app.adapter2.ItemClickListener
import app.binding.MsgDetailSendBinding
import app.binding.SingleMessageBinding4
import app.util4.DisplayUtils
import app.util4.dpToPx
import app.richtext.TemplateCardRenderer
import com.netease.cheers.message.impl.message.TemplateMessage

class TemplateSendHolder(binding: MsgDetailSendBinding) : MsgDetailSendBaseHolder<TemplateMessage>(binding) {

    private var textBinding = SingleMessageBinding4.inflate(
        LayoutInflater.from(binding.root.context),
        binding.container, false
    ).also {
        binding.container.addView(it.root)
        // The cap is two thirds of the screen width minus 65 dp. For a 1080 px screen at density
        // 3, that is 720 − 195 = 525 px.
        val max = DisplayUtils.getScreenWidthFor(binding.root.context) / 3 * 2 - 65.dpToPx()
        it.msgDetailTextTv.maxWidth = max.toInt()
    }

    override fun render(
        item: TemplateMessage,
        position: Int,
        clickListener: ItemClickListener<TemplateMessage>?
    ) {
        super.render(item, position, clickListener)
        TemplateCardRenderer.setSpannedText(textBinding.msgDetailTextTv, item.templateSpan)
    }

}
