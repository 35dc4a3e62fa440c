/*
 * Binds a BottomItem's text and last-row flag into a list row and forwards row clicks, with the
 * bound position and item, to the optional listener.
 */
package com.netease.cloudmusic.bottom

import android.view.View
import bottomsheet.BottomItem
import app.adapter2.ItemClickListener
import databinding.HolderItemBinding

internal class Holder(private val binding: HolderItemBinding) : AbsHolder(binding.root) {
    override fun bindItem(
        position: Int,
        meta: BottomItem,
        last: Boolean,
        itemClickListener: ItemClickListener<BottomItem>?
    ) {
        binding.textView.text = meta.content
        binding.setLast(last)
        // The listener is replaced on each bind and keeps the position given at bind time, so a
        // row that moves without being rebound reports its old position.
        itemView.setOnClickListener {
            dispatchClick(itemClickListener, position, meta, it)
        }
    }

    private fun dispatchClick(listener: ItemClickListener<BottomItem>?, pos: Int, meta: BottomItem, v: View?) {
        listener?.onItemClick(v, pos, meta)
    }
}
