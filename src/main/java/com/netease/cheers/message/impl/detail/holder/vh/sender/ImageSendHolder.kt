/*
 * Builds the sent-message row for an image. The image layout is inflated once into the base
 * holder's container, with the same 12 dp radius on all four corners. Each render binds the base
 * row first, then the image's click handler, long-click handler and message.
 */
package com.netease.cheers.message.impl.detail.holder.vh.sender

import android.view.LayoutInflater
import android.view.View
import app.adapter2.ItemClickListener
import app.binding.ImageMsgBinding
import app.binding.MsgDetailSendBinding
import app.util4.dpToPxFloatInt
import com.facebook.drawee.generic.RoundingParams
import com.netease.cheers.message.impl.message.ImageMessage

class ImageSendHolder(binding: MsgDetailSendBinding) :
    MsgDetailSendBaseHolder<ImageMessage>(binding) {
    private var imgBinding = ImageMsgBinding.inflate(
        LayoutInflater.from(binding.root.context),
        binding.container, false
    ).also {
        binding.container.addView(it.root)
        val radius = 12.dpToPxFloatInt()
        it.image.hierarchy.roundingParams = RoundingParams.fromCornersRadii(
            radius,
            radius,
            radius,
            radius
        )
    }

    override fun render(
        item: ImageMessage,
        position: Int,
        clickListener: ItemClickListener<ImageMessage>?
    ) {
        super.render(item, position, clickListener)
        imgBinding.clickListener = View.OnClickListener {
            // The click handler captures this render's position and item, so a recycled row
            // reports its current message.
            clickListener?.onItemClick(it, getSafePosition(position), item)
        }
        imgBinding.image.setOnLongClickListener {
            onLongClick(it, item)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
        imgBinding.message = item
        imgBinding.executePendingBindings()
    }

}
