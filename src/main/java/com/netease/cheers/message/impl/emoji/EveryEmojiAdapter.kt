/*
 * Lays out one page's code points as grid cells, choosing a DeleteEmojiViewHolder or an
 * EveryEmojiViewHolder for each cell by view type. Both kinds send their clicks to emojiClicker,
 * which may be null.
 */
package com.netease.cheers.message.impl.emoji

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import bx.LayoutIdConstants

class EveryEmojiAdapter(private val emojiClicker: ((String) -> Unit)?) :
    RecyclerView.Adapter<EveryEmojiBaseHolder>() {

    private val emojis = mutableListOf<Int>()

    /**
     * Replaces all cells and rebinds every one of them.
     */
    fun setEmojis(data: List<Int>) {
        emojis.clear()
        emojis.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return emojis.size
    }

    override fun getItemViewType(position: Int): Int {
        // 629145 marks the delete key
        if (emojis[position] == 629145) {
            // onCreateViewHolder tests for 10000 to choose the delete layout, so these two values
            // must stay in step with it.
            return 10000
        }
        return 10001
    }

    override fun onBindViewHolder(holder: EveryEmojiBaseHolder, position: Int) {
        holder.bind(emojis[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EveryEmojiBaseHolder {
        // Any type other than 10000 gets the ordinary emoji layout.
        if (viewType == 10000) {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIdConstants.DELETE_EMOJI, parent, false)
            return DeleteEmojiViewHolder(view) {
                emojiClicker?.invoke(it)
            }
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIdConstants.EVERY_EMOJI, parent, false)
        return EveryEmojiViewHolder(view) {
            emojiClicker?.invoke(it)
        }
    }
}
