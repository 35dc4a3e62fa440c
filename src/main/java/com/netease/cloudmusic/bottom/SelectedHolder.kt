/*
 * Binds a selectable row, setting its text, checked state, last-row flag and an icon, and forwards
 * clicks with the bound position and item to the optional listener.
 */
package com.netease.cloudmusic.bottom

import android.view.View
import bottomsheet.BottomItem
import app.adapter2.ItemClickListener
import databinding.SelectedItemBinding

internal class SelectedHolder(private val binding: SelectedItemBinding) : AbsHolder(binding.root) {
    override fun bindItem(
        position: Int,
        meta: BottomItem,
        last: Boolean,
        itemClickListener: ItemClickListener<BottomItem>?
    ) {
        binding.textView.text = meta.content
        // The checked value is read once at bind time; the row reflects a later change only after
        // it is rebound.
        binding.setChecked(meta.checked.get())
        binding.setLast(last)
        // meta.count is used as a drawable resource id; an id with no matching drawable makes
        // getDrawable throw Resources.NotFoundException.
        binding.iconView.setImageDrawable(binding.iconView.resources.getDrawable(meta.count))
        // Like the plain holder, the click keeps the position given at bind time.
        itemView.setOnClickListener {
            dispatchClick(itemClickListener, position, meta, it)
        }
    }

    private fun dispatchClick(listener: ItemClickListener<BottomItem>?, pos: Int, meta: BottomItem, v: View?) {
        listener?.onItemClick(v, pos, meta)
    }
}
