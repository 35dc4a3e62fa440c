/*
 * Shows an invite-call message. The invite layout is inflated once into the container. Each render
 * binds the message to both the outer and the inner layout and then flushes them.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import android.view.LayoutInflater
import android.view.View
import app.adapter2.ItemClickListener
import app.binding.InviteCallBindingBase
import databinding.MessageContainerBinding
import com.netease.cheers.message.impl.message.InviteCallMessage

class InviteCallViewHolder(val binding: MessageContainerBinding) : MsgDetailBaseHolder<InviteCallMessage>(binding) {

    private var inviteBinding = InviteCallBindingBase.inflate(LayoutInflater.from(context), binding.container, false)

    init {
        binding.container.addView(inviteBinding.root)
    }

    override fun render(item: InviteCallMessage, position: Int, clickListener: ItemClickListener<InviteCallMessage>?) {
        super.render(item, position, clickListener)
        binding.message = item
        inviteBinding.message = item
        // Tapping the invite view reports to the item listener with getSafePosition(position)
        // instead of the raw position. With no listener, the tap does nothing.
        inviteBinding.inviteClickListener = View.OnClickListener { clickListener?.onItemClick(it, getSafePosition(position), item) }
        binding.executePendingBindings()
        inviteBinding.executePendingBindings()
    }
}
