/*
 * Shows a received text message in the receive card. The text layout is inflated once per holder,
 * and its width is capped at construction. Each render binds the message and the sender profile.
 * It routes a tap on the text to the adapter listener and a long-press to the base long-click
 * handler.
 */
package com.netease.cheers.message.impl.detail.holder.vh.receiver

import android.view.LayoutInflater
import android.view.View
import app.adapter2.ItemClickListener
import app.binding.BaseTextMessageBinding
import app.binding.MessageCardBinding
import app.util4.DisplayUtils
import app.util4.dpToPxFloatInt
import com.netease.cheers.message.impl.message.TextMessage

class TextReceiveHolder(binding: MessageCardBinding) : MsgDetailReceiveBaseHolder<TextMessage>(binding) {

    private val textBinding = BaseTextMessageBinding.inflate(LayoutInflater.from(binding.root.context), binding.container, false)

    init {
        binding.container.addView(textBinding.root)
        // Same cap as the template holder: two thirds of the screen width less 65 dp.
        val width = DisplayUtils.getScreenWidthFor(binding.root.context)/3 * 2 - 65.dpToPxFloatInt()
        textBinding.contentView.maxWidth = width.toInt()
    }

    override fun render(item: TextMessage, position: Int, clickListener: ItemClickListener<TextMessage>?) {
        super.render(item, position, clickListener)
        textBinding.message = item
        textBinding.profile = vm.getUserProfile()
        textBinding.clickListener = View.OnClickListener {
            clickListener?.onItemClick(it, getSafePosition(position), item)
        }
        textBinding.contentView.setOnLongClickListener {
            onLongClick(it, item)
            return@setOnLongClickListener true
        }
        textBinding.executePendingBindings()
    }
}
