/*
 * Backs the emoji ViewPager2 with one EmojiPageViewHolder per page of code points and forwards
 * each holder's clicks to emojiClicker.
 */
package com.netease.cheers.message.impl.emoji

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import bx.LayoutIdConstants

class EmojiPageAdapter(
    private val emojiClicker: ((String) -> Unit)?,
) : RecyclerView.Adapter<EmojiPageViewHolder>() {

    private val pages = mutableListOf<List<Int>>()

    /**
     * Replaces every page at once, so the whole pager rebinds.
     */
    fun setPages(data: List<List<Int>>) {
        pages.clear()
        pages.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun onBindViewHolder(holder: EmojiPageViewHolder, position: Int) {
        holder.bind(pages[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiPageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIdConstants.EMOJI_PAGE, parent, false)
        return EmojiPageViewHolder(view) {
            // With a null emojiClicker, clicks do nothing.
            emojiClicker?.invoke(it)
        }
    }
}
