/*
 * Shows a NotSupportMessage by running the base render, then binding the message and its
 * templateSpan.
 */
package com.netease.cheers.message.impl.detail.holder

import app.adapter2.ItemClickListener
import app.binding.SingleMessageBindingBase2
import com.netease.cheers.message.impl.detail.holder.vh.MsgDetailBaseHolder
import com.netease.cheers.message.impl.message.NotSupportMessage

class NotSupportHolder(val binding: SingleMessageBindingBase2) : MsgDetailBaseHolder<NotSupportMessage>(binding) {

    override fun render(item: NotSupportMessage, position: Int, clickListener: ItemClickListener<NotSupportMessage>?) {
        super.render(item, position, clickListener)
        binding.setMessage(item)
        binding.setStyledText(item.templateSpan)
        // Applies the pending data-binding changes now rather than on the next frame, so a
        // recycled row does not briefly show the previous message.
        binding.executePendingBindings()
    }
}
