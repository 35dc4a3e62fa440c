/*
 * Shows a secretary card with an image, a description and bottom text inside a receive-side
 * bubble, and opens the attachment's url on tap. The card layout is inflated once per holder and
 * added to the base container in init. Each render refills that same layout for the current item
 * and replaces its click listener.
 */
package com.netease.cheers.message.impl.detail.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import app.adapter2.ItemClickListener
import app.binding.ItemMessageBinding
import app.binding.MessageCardBinding
import app.util4.DisplayUtils
import app.util4.dpToPxFloatInt
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.detail.holder.vh.receiver.MsgDetailReceiveBaseHolder
import com.netease.cheers.message.impl.message.SecretaryLargeImageMessage
import com.netease.cloudmusic.core.router.RouterRequest
import web.router.UrlRouteHandler

class SecretaryLargeImageHolder(binding: MessageCardBinding) : MsgDetailReceiveBaseHolder<SecretaryLargeImageMessage>(binding) {

    private var chatBinding = ItemMessageBinding.inflate(LayoutInflater.from(binding.root.context), binding.container, false)

    init {
        binding.container.addView(chatBinding.root)
        // Caps the subtitle at two thirds of the screen width minus 65 dp. For example, on a 1080
        // px screen where 65 dp comes to 195 px, this gives 720 − 195 = 525 px.
        val maxSubtitleWidth =
            DisplayUtils.getScreenWidthFor(binding.root.context) / 3 * 2 - 65.dpToPxFloatInt()
        chatBinding.subtitle.maxWidth = maxSubtitleWidth.toInt()
    }

    override fun render(item: SecretaryLargeImageMessage, position: Int, clickListener: ItemClickListener<SecretaryLargeImageMessage>?) {
        super.render(item, position, clickListener)
        // The url is read once here, and the click listener below captures this value.
        val url = item.attachment?.url
        chatBinding.setMessage(item)
        chatBinding.avatarView.setImageURI(item.attachment?.image)
        chatBinding.subtitle.text = item.attachment?.desc
        chatBinding.title.text = item.attachment?.bottom
        chatBinding.setClickListener(View.OnClickListener {
            // A null or empty url makes the tap do nothing.
            if (!TextUtils.isEmpty(url) && url != null) {
                // A url starting with laike goes to the router as it is. Any other string is first
                // parsed by UrlRouteHandler and then routed internally.
                if (url.startsWith("laike")) {
                    KRouter.route(RouterRequest(context, url))
                } else {
                    KRouter.routeInternal(context, UrlRouteHandler.parseUrl(url))
                }
            }
        })
    }
}
