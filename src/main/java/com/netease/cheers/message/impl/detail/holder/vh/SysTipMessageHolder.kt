/*
 * Renders a system tip without an image, using the same inflated content layout as the image
 * variant.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import android.view.LayoutInflater
import app.adapter2.ItemClickListener
import binding.SysMessageBinding
import binding.SysMessageContentBinding
import com.netease.cheers.message.impl.message.SysTipMessage

class SysTipMessageHolder(val binding: SysMessageBinding) : MsgDetailBaseHolder<SysTipMessage>(binding) {

    /**
     * Inflated without attaching; the property initializer runs before the init block below, which
     * then adds the root to the container exactly once.
     */
    private val sysBinding = SysMessageContentBinding.inflate(LayoutInflater.from(context), binding.container, false)

    init {
        binding.container.addView(sysBinding.root)
    }

    override fun render(item: SysTipMessage, position: Int, clickListener: ItemClickListener<SysTipMessage>?) {
        super.render(item, position, clickListener)
        // Only the template text is set on the inner binding, while the outer binding receives the
        // whole message.
        sysBinding.setTemplateSpan(item.templateSpan)
        binding.setMessage(item)
        sysBinding.executePendingBindings()
        binding.executePendingBindings()
    }
}
