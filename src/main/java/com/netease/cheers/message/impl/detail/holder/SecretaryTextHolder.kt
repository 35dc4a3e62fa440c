/*
 * Shows a secretary text message by running the base render, then binding the message and setting
 * the title from the attachment's desc.
 */
package com.netease.cheers.message.impl.detail.holder

import app.adapter2.ItemClickListener
import app.binding.SingleMessageBinding2
import com.netease.cheers.message.impl.detail.holder.vh.MsgDetailBaseHolder
import com.netease.cheers.message.impl.message.SecretaryTextMessage

class SecretaryTextHolder(val binding: SingleMessageBinding2) : MsgDetailBaseHolder<SecretaryTextMessage>(binding) {

    override fun render(item: SecretaryTextMessage, position: Int, clickListener: ItemClickListener<SecretaryTextMessage>?) {
        super.render(item, position, clickListener)
        binding.setMessage(item)
        // A missing attachment sets null, which clears any text left from a recycled item.
        binding.titleView.text = item.attachment?.desc
    }
}
