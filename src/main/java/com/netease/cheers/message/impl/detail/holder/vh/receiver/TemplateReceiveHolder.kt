/*
 * Displays a received template message as rich text in a profile-style layout added to the card
 * container. Unlike the other receive holders, its profile comes from observing profileCenterLive.
 * It therefore updates whenever that live data changes, not only on render.
 */
package com.netease.cheers.message.impl.detail.holder.vh.receiver

import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import app.adapter2.ItemClickListener
import app.binding.MessageCardBinding
import app.binding.MessageProfileBinding
import app.richtext.TemplateCardRenderer
import app.util4.DisplayUtils
import app.util4.dpToPxFloatInt
import com.netease.cheers.message.impl.message.TemplateMessage

class TemplateReceiveHolder(binding: MessageCardBinding) : MsgDetailReceiveBaseHolder<TemplateMessage>(binding) {

    private val textBinding = MessageProfileBinding.inflate(LayoutInflater.from(binding.root.context), binding.container, false)

    init {
        binding.container.addView(textBinding.root)
        // The maximum width is two thirds of the screen width minus 65 dp. For example, a screen
        // 1080 px wide at 3x density gives 720 − 195 = 525 px.
        val width = DisplayUtils.getScreenWidthFor(binding.root.context)/3 * 2 - 65.dpToPxFloatInt()
        textBinding.nameText.maxWidth = width.toInt()
        vm.profileCenterLive.observe(binding.root.context as FragmentActivity) {
            textBinding.profile = it.userBase
        }
    }

    override fun render(item: TemplateMessage, position: Int, clickListener: ItemClickListener<TemplateMessage>?) {
        super.render(item, position, clickListener)
        textBinding.message = item
        TemplateCardRenderer.setSpannedText(textBinding.nameText, item.templateSpan)
    }
}
