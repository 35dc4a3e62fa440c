/*
 * Shared base for sent-message rows. It sets the current user's avatar once when created. Each
 * render delegates to MsgDetailBaseHolder, then binds the message, vm and profile, and subclasses
 * call super before adding their own bindings.
 */
package com.netease.cheers.message.impl.detail.holder.vh.sender

import app.adapter2.ItemClickListener
import app.binding.MsgDetailSendBinding
import app.login4.LoginManager
import com.netease.cheers.message.impl.detail.holder.vh.MsgDetailBaseHolder
import com.netease.cheers.message.impl.message.SingleMessage

open class MsgDetailSendBaseHolder<T : SingleMessage>(val binding: MsgDetailSendBinding) :
    MsgDetailBaseHolder<T>(binding) {

    init {
        // This is read only once, and a later profile change reaches the layout through the
        // profile set in render.
        binding.avatarUrl = LoginManager.getProfile()?.avatarImgUrl
    }

    override fun render(item: T, position: Int, clickListener: ItemClickListener<T>?) {
        super.render(item, position, clickListener)
        binding.message = item
        binding.viewModel = vm
        binding.profile = LoginManager.getProfile()
        binding.executePendingBindings()
    }

}
