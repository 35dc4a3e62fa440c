/*
 * Renders a tip message by passing the item to its binding and applying it immediately.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import app.adapter2.ItemClickListener
import app.binding.TipMessageBindingBase
import com.netease.cheers.message.impl.message.TipMessage

class TipMessageHolder(val binding: TipMessageBindingBase) : MsgDetailBaseHolder<TipMessage>(binding) {

    override fun render(item: TipMessage, position: Int, clickListener: ItemClickListener<TipMessage>?) {
        super.render(item, position, clickListener)
        binding.setMessage(item)
        binding.executePendingBindings()
    }
}
