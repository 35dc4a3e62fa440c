/*
 * Shows a DefendMessage as a template text card with an optional link button. The text block is
 * inflated once into the container. Render builds the styled text from the template card, shows
 * the button only when a placeholder of type "URL" exists, and then flushes both bindings.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import android.view.LayoutInflater
import android.view.View
import app.adapter2.ItemClickListener
import databinding.MessageContainerBinding
import app.binding.TextContentBindingBase
import app.richtext.TemplateCardRenderer
import app.util4.setDebounceClick
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.message.DefendMessage
import com.sankuai.waimai.router.core.UriRequest

class DefendMessageHolder(val binding: MessageContainerBinding) : MsgDetailBaseHolder<DefendMessage>(binding) {

    private val sysBinding = TextContentBindingBase.inflate(LayoutInflater.from(context), binding.container, false)

    init {
        binding.container.addView(sysBinding.root)
    }

    override fun render(item: DefendMessage, position: Int, clickListener: ItemClickListener<DefendMessage>?) {
        with(sysBinding) {
            styledText = TemplateCardRenderer.buildTemplateSpan(item.getTemplateCard())
            // 按钮
            val holder = item.getTemplateCard()?.placeholderList?.firstOrNull { it.type == "URL" }
            if (holder == null) {
                button.visibility = View.GONE
                // Hides the button and drops its handler, so a reused holder keeps no click action
                // from an earlier item.
                button.setDebounceClick(null)
            } else {
                button.visibility = View.VISIBLE
                content = holder.text
                button.setDebounceClick {
                    // The chosen placeholder's linkUrl is routed as a UriRequest.
                    KRouter.route(UriRequest(binding.root.context, holder.linkUrl))
                }
            }
        }
        binding.message = item
        sysBinding.executePendingBindings()
        binding.executePendingBindings()
    }
}
