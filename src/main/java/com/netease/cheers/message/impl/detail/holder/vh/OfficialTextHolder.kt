/*
 * Renders a text message by handing the item to its binding.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import app.adapter2.ItemClickListener
import app.binding.TextMessageBinding
import com.netease.cheers.message.impl.message.TextMessage

class OfficialTextHolder(val binding: TextMessageBinding) : MsgDetailBaseHolder<TextMessage>(binding) {
    override fun render(item: TextMessage, position: Int, clickListener: ItemClickListener<TextMessage>?) {
        super.render(item, position, clickListener)
        binding.setMessage(item)
        // Applying bindings now makes a recycled row show the new message in this frame instead of
        // the next one.
        binding.executePendingBindings()
    }
}
