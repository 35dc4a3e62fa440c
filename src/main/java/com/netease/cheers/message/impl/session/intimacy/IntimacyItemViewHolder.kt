/*
 * Binds a SingleSessionViewMeta to a session row, showing avatar, preview text and a background
 * chosen by whether the session is pinned (top). Tapping the row routes to the message detail page
 * with the session id as imAccId and the contact's user info attached.
 */
package com.netease.cheers.message.impl.session.intimacy

import app.adapter2.ItemClickListener
import app.bind.bindBackgroundColor
import app.bind.bindRippleBackground
import app.binding.SessionItemBinding2
import res.ColorRes2
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.sankuai.waimai.router.core.UriRequest

class IntimacyItemViewHolder(val binding: SessionItemBinding2) :
    TypeBindingViewHolder<SingleSessionViewMeta, SessionItemBinding2>(binding) {

    override fun render(
        item: SingleSessionViewMeta,
        position: Int,
        clickListener: ItemClickListener<SingleSessionViewMeta?>?
    ) {
        binding.sessionMeta = item
        val contactInfo = item.contactInfo
        val userInfo = contactInfo?.userInfo
        // A missing contact or user info falls back to an empty url, so setImageURI is never given
        // null.
        val url = userInfo?.avatarImgUrl ?: ""
        binding.avatar.setImageURI(url)
        binding.unreadText.text = item.showContent

        // Both branches set a background, so a recycled row never keeps the previous item's look:
        // pinned rows get a flat colour from ColorRes2.topBackground, others a ripple background.
        if (item.top) {
            bindBackgroundColor(
                binding.root,
                context.resources.getColor(ColorRes2.topBackground)
            )
        } else {
            bindRippleBackground(binding.root, -1f)
        }
        itemView.setOnClickListener {
            val req = UriRequest(it.context, RouterLinks.getUri(listOf("message/detail")))
            // openFromSession marks the detail page as reached from the session list.
            req.putExtra("openFromSession", true)
            req.putExtra("imAccId", item.id)
            req.putExtra("user_base", item.contactInfo?.userInfo)
            KRouter.route(req)
        }
    }
}
