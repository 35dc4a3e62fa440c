/*
 * Builds the sent row for a text message. The text view is inflated once into the container and
 * capped in width. Each render binds the base row, then the long-click handler and the
 * emoji-processed content.
 */
package com.netease.cheers.message.impl.detail.holder.vh.sender

import android.view.LayoutInflater
import app.adapter2.ItemClickListener
import app.binding.MsgDetailSendBinding
import app.binding.SingleMessageBinding4
import app.emoji.EmojiHelper
import app.util4.DisplayUtils
import app.util4.dpToPx
import com.netease.cheers.message.impl.message.TextMessage

class TextSendHolder(binding: MsgDetailSendBinding) : MsgDetailSendBaseHolder<TextMessage>(binding) {

    private var textBinding = SingleMessageBinding4.inflate(
        LayoutInflater.from(binding.root.context),
        binding.container, false
    ).also {
        binding.container.addView(it.root)
        // This uses the same two-thirds rule as template rows but subtracts only 15 dp. A 1080 px
        // screen at density 3 gives 720 − 45 = 675 px.
        val max = DisplayUtils.getScreenWidthFor(binding.root.context) / 3 * 2 - 15.dpToPx()
        it.msgDetailTextTv.maxWidth = max.toInt()
    }

    override fun render(
        item: TextMessage,
        position: Int,
        clickListener: ItemClickListener<TextMessage>?
    ) {
        super.render(item, position, clickListener)
        textBinding.msgDetailTextTv.setOnLongClickListener {
            onLongClick(it, item)
            true
        }
        val textView = textBinding.msgDetailTextTv
        // Null content becomes an empty string before EmojiHelper processes it.
        textView.text = EmojiHelper.process(item.content ?: "")
        textBinding.message = item
        textBinding.executePendingBindings()
    }

}
