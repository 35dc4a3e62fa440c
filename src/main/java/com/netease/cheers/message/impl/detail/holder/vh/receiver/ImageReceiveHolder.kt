/*
 * Shows a received image message in the shared receive card. The image layout is inflated once per
 * holder and added to the container. At construction, its drawee view gets a 12 dp radius on all
 * four corners. Each render then only rebinds the message, the sender profile and the click
 * handlers before flushing the bindings.
 */
package com.netease.cheers.message.impl.detail.holder.vh.receiver

import android.view.LayoutInflater
import android.view.View
import app.adapter2.ItemClickListener
import app.binding.ImageMessageBinding
import app.binding.MessageCardBinding
import com.facebook.drawee.generic.RoundingParams
import com.netease.cheers.message.impl.message.ImageMessage
import app.util4.dpToPxFloatInt

class ImageReceiveHolder(binding: MessageCardBinding) : MsgDetailReceiveBaseHolder<ImageMessage>(binding) {

    private val imgBinding = ImageMessageBinding.inflate(LayoutInflater.from(binding.root.context), binding.container, false)

    init {
        binding.container.addView(imgBinding.root)
        val radius = 12.dpToPxFloatInt()
        imgBinding.image.hierarchy.setRoundingParams(
            RoundingParams.fromCornersRadii(
                radius,
                radius,
                radius,
                radius
            )
        )
    }

    override fun render(item: ImageMessage, position: Int, clickListener: ItemClickListener<ImageMessage>?) {
        super.render(item, position, clickListener)
        imgBinding.clickListener = View.OnClickListener {
            clickListener?.onItemClick(it, getSafePosition(position), item)
        }
        // A long-press on the image goes to the base holder's onLongClick and returns true, so the
        // event is consumed and no plain click follows it.
        imgBinding.image.setOnLongClickListener {
            onLongClick(it, item)
            return@setOnLongClickListener true
        }
        imgBinding.imageMessage = item
        imgBinding.profile = vm.getUserProfile()
        imgBinding.executePendingBindings()
    }
}
