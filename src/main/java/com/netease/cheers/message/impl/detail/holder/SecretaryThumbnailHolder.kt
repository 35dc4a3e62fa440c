/*
 * Shows a secretary thumbnail card with an image, a description and bottom text in a receive-side
 * bubble, and routes to the attachment url when tapped. The card layout is inflated once and
 * attached to the container in init. Each render rebinds every field and installs a new click
 * listener for the current item.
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
import com.netease.cheers.message.impl.message.SecretaryThumbnailMessage
import com.netease.cloudmusic.core.router.RouterRequest
import web.router.UrlRouteHandler

class SecretaryThumbnailHolder(binding: MessageCardBinding) : MsgDetailReceiveBaseHolder<SecretaryThumbnailMessage>(binding) {

    private var chatBinding = ItemMessageBinding.inflate(LayoutInflater.from(binding.root.context), binding.container, false)

    init {
        binding.container.addView(chatBinding.root)
        // The subtitle width limit is two thirds of the screen minus 65 dp. For example, a 1080 px
        // screen with 65 dp equal to 195 px allows 525 px.
        val maxSubtitleWidth =
            DisplayUtils.getScreenWidthFor(binding.root.context) / 3 * 2 - 65.dpToPxFloatInt()
        chatBinding.subtitle.maxWidth = maxSubtitleWidth.toInt()
    }

    override fun render(item: SecretaryThumbnailMessage, position: Int, clickListener: ItemClickListener<SecretaryThumbnailMessage>?) {
        super.render(item, position, clickListener)
        // The click listener captures this value, so it always routes the url of the item bound at
        // this render.
        val url = item.attachment?.url
        chatBinding.setMessage(item)
        chatBinding.avatarView.setImageURI(item.attachment?.image)
        chatBinding.subtitle.text = item.attachment?.desc
        chatBinding.title.text = item.attachment?.bottom
        chatBinding.setClickListener(View.OnClickListener {
            // Both a null and an empty url leave the tap without effect.
            if (!TextUtils.isEmpty(url) && url != null) {
                // Urls with the laike prefix are passed straight to KRouter.route. Any other url
                // is parsed by UrlRouteHandler and then handed to routeInternal.
                if (url.startsWith("laike")) {
                    KRouter.route(RouterRequest(context, url))
                } else {
                    KRouter.routeInternal(context, UrlRouteHandler.parseUrl(url))
                }
            }
        })
    }
}
