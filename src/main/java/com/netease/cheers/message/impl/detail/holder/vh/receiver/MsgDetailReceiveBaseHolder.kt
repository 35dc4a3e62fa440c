/*
 * Base for incoming message holders. It fixes the receive-side background and the primary text and
 * icon colours. On each render, after the parent render, it binds the message and the view model
 * into the shared card. Subclasses call super.render first, then bind their own inflated layout.
 */
package com.netease.cheers.message.impl.detail.holder.vh.receiver

import app.adapter2.ItemClickListener
import app.binding.MessageCardBinding
import res.ColorRes2
import res.DrawableRes2
import com.netease.cheers.message.impl.detail.holder.vh.MsgDetailBaseHolder
import com.netease.cheers.message.impl.message.SingleMessage

open class MsgDetailReceiveBaseHolder<T: SingleMessage>(protected val binding: MessageCardBinding) : MsgDetailBaseHolder<T>(binding)  {

    override fun getBackground(): Int =
        DrawableRes2.msgReceiveBackground
    override fun getTextColor(): Int =
        ColorRes2.textPrimary
    override fun getIconColor(): Int =
        ColorRes2.textPrimary

    override fun render(item: T, position: Int, clickListener: ItemClickListener<T>?) {
        super.render(item, position, clickListener)
        binding.message = item
        binding.userInfo = vm
        binding.executePendingBindings()
    }
}
