/*
 * Builds the sent-message row for an audio message. At construction it inflates an audio bubble
 * into the base holder's container. Each render lets the base bind the shared row first, then
 * sizes the bubble from the duration and wires the click and long-click handlers.
 */
package com.netease.cheers.message.impl.detail.holder.vh.sender

import android.view.LayoutInflater
import android.view.View
import app.adapter2.ItemClickListener
import app.binding.AudioMsgBinding
import app.binding.MsgDetailSendBinding
import app.message.effect.msToSeconds
import com.netease.cheers.message.impl.detail.holder.vh.receiver.BubbleWidthCalculator
import com.netease.cheers.message.impl.message.AudioMessage

class AudioSendHolder(binding: MsgDetailSendBinding) : MsgDetailSendBaseHolder<AudioMessage>(binding) {

    private var audioBinding = AudioMsgBinding.inflate(
        LayoutInflater.from(binding.root.context),
        binding.container, false
    ).also {
        binding.container.addView(it.root)
        configTextViewColor(it.msgDetailAudioTv)
    }

    override fun render(
        item: AudioMessage,
        position: Int,
        clickListener: ItemClickListener<AudioMessage>?
    ) {
        super.render(item, position, clickListener)
        val attachment = item.attachment
        // A missing attachment counts as 0 ms, so the bubble still renders with the duration that
        // msToSeconds gives for zero.
        val duration = msToSeconds(attachment?.duration ?: 0L)

        audioBinding.bubble.layoutParams.width = BubbleWidthCalculator.getBubbleWidth(duration)
        audioBinding.duration = duration
        audioBinding.message = item
        audioBinding.clickListener = View.OnClickListener {
            // The listener captures this render's item and position, and each rebind replaces it.
            clickListener?.onItemClick(it, getSafePosition(position), item)
        }
        audioBinding.bubble.setOnLongClickListener {
            onLongClick(it, item)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
        // Applies the binding values at once rather than on the next frame, so a recycled row does
        // not briefly show the previous message.
        audioBinding.executePendingBindings()
    }

}
