/*
 * Renders a template message.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import app.adapter2.ItemClickListener
import app.binding.SingleMessageBindingBase
import com.netease.cheers.message.impl.message.TemplateMessage

class TemplateHolder(val binding: SingleMessageBindingBase) :
    MsgDetailBaseHolder<TemplateMessage>(binding) {

    override fun render(item: TemplateMessage, position: Int, clickListener: ItemClickListener<TemplateMessage>?) {
        super.render(item, position, clickListener)
        binding.setMessage(item)
        // The template span is passed separately from the message, so the layout can show both the
        // message fields and the formatted content.
        binding.setContent(item.templateSpan)
        binding.executePendingBindings()
    }
}
