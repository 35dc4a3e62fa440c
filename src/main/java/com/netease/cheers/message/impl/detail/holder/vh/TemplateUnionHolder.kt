/*
 * Renders an actionable template message, including an invitation status read from the message's
 * local extension.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import app.adapter2.ItemClickListener
import app.binding.MessageActionBinding
import com.netease.cheers.message.impl.message.TemplateUnionMessage

class TemplateUnionHolder(val binding: MessageActionBinding) :
    MsgDetailBaseHolder<TemplateUnionMessage>(binding) {

    override fun render(item: TemplateUnionMessage, position: Int, clickListener: ItemClickListener<TemplateUnionMessage>?) {
        super.render(item, position, clickListener)
        binding.setMessage(item)
        binding.setText(item.template)
        val localExtension = item.raw.localExtension
        // Uses -1 when the extension map or its invitation_state entry is missing; a stored value
        // of 2 binds as status 2.
        if (localExtension != null && localExtension["invitation_state"] != null) {
            binding.setStatus(localExtension["invitation_state"] as Int)
        } else {
            binding.setStatus(-1)
        }
        // Flushed after the status is set, so text and status change in the same frame.
        binding.executePendingBindings()
    }

}
