/*
 * Base holder for bottom-sheet rows; bindItem gets the position, the item, a last-row flag and an
 * optional click listener.
 */
package com.netease.cloudmusic.bottom

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import bottomsheet.BottomItem
import app.adapter2.ItemClickListener

abstract class AbsHolder(root: View) : RecyclerView.ViewHolder(root) {
    abstract fun bindItem(position: Int, meta: BottomItem, last: Boolean, itemClickListener: ItemClickListener<BottomItem>?)
}
