package com.netease.cheers.message.impl.emoji

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * One page of the emoji pager: a grid of the page's 18 cells, six to a row, the last one being the
 * delete key.
 */
class EmojiPageViewHolder(
    itemRoot: View,
    itemClicker: ((String) -> Unit)?,
) : RecyclerView.ViewHolder(itemRoot) {

    private val emojiAdapter = EveryEmojiAdapter(itemClicker)

    init {
        (itemRoot as RecyclerView).apply {
            layoutManager = GridLayoutManager(context, 6)
            adapter = emojiAdapter
        }
    }

    /**
     * position is not used here.
     */
    fun bind(page: List<Int>, position: Int) {
        emojiAdapter.setEmojis(page)
    }
}
