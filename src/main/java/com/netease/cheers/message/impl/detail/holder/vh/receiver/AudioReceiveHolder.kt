/*
 * Renders a received voice message inside the shared receive card. The audio layout is inflated
 * once and added to the card's container. Each render sizes the bubble from the clip duration,
 * binds the message, profile and duration, and wires the click and long-click handlers. The base
 * render runs first, so the card itself is bound before the audio part.
 */
package com.netease.cheers.message.impl.detail.holder.vh.receiver

import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isGone
import app.adapter2.ItemClickListener
import app.binding.AudioReceiveBinding
import app.binding.MessageCardBinding
import app.message.effect.msToSeconds
import com.netease.cheers.message.impl.message.AudioMessage
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum

class AudioReceiveHolder(binding: MessageCardBinding) : MsgDetailReceiveBaseHolder<AudioMessage>(binding) {

    private val audioBinding = AudioReceiveBinding.inflate(LayoutInflater.from(binding.root.context), binding.container, false)

    init {
        binding.container.addView(audioBinding.root)
        configTextViewColor(audioBinding.audioText)
    }

    override fun render(item: AudioMessage, position: Int, clickListener: ItemClickListener<AudioMessage>?) {
        super.render(item, position, clickListener)

        // A missing attachment is treated as a duration of 0 ms.
        val second = msToSeconds(item.attachment?.duration ?: 0L)
        audioBinding.bubble.layoutParams.width = BubbleWidthCalculator.getBubbleWidth(second)

        audioBinding.message = item
        audioBinding.profile = vm.getUserProfile()
        audioBinding.duration = second
        // The red dot hides only when the raw status is read, and any other status keeps it
        // visible.
        audioBinding.redDot.isGone = item.raw.status == MsgStatusEnum.read
        audioBinding.clickListener = View.OnClickListener {
            clickListener?.onItemClick(it, getSafePosition(position), item)
        }
        audioBinding.bubble.setOnLongClickListener {
            onLongClick(it, item)
            return@setOnLongClickListener true
        }
        audioBinding.executePendingBindings()
    }
}
