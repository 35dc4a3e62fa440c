/*
 * Shows one code point as text and passes that same text to itemClicker when the cell is tapped.
 */
package com.netease.cheers.message.impl.emoji

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import bx.ViewIds

class EveryEmojiViewHolder(
    itemRoot: View,
    private val itemClicker: ((String) -> Unit)?,
) : EveryEmojiBaseHolder(itemRoot) {

    private val emojiView: AppCompatTextView by lazy { itemView.findViewById<AppCompatTextView>(ViewIds.EMOJI_VIEW)!! }

    private fun onEmojiClicked(emojiStr: String, it: View) {
        itemClicker?.invoke(emojiStr)
    }

    override fun bind(emoji: Int, position: Int) {
        // 0 gives empty text, and a tap then sends an empty string; code points above 0xFFFF, such
        // as 0x1F602, become two UTF-16 chars.
        val emojiStr = if (emoji == 0) "" else String(Character.toChars(emoji))
        emojiView.text = emojiStr
        emojiView.setOnClickListener { onEmojiClicked(emojiStr, it) }
    }
}
