/*
 * Renders the delete cell of the emoji grid. Each bind attaches a click listener that passes the
 * fixed string DEL to itemClicker, whatever emoji value and position were bound.
 */
package com.netease.cheers.message.impl.emoji

import android.view.View
import android.widget.ImageView

import bx.ViewIds

class DeleteEmojiViewHolder(
    itemRoot: View,
    private val itemClicker: ((String) -> Unit)?,
) : EveryEmojiBaseHolder(itemRoot) {

    private val emojiView: ImageView by lazy { itemView.findViewById<ImageView>(ViewIds.EMOJI_VIEW)!! }

    private fun onDeleteClicked(view: View) {
        itemClicker?.invoke("DEL")
    }

    override fun bind(emoji: Int, position: Int) {
        emojiView.setOnClickListener(::onDeleteClicked)
    }
}
