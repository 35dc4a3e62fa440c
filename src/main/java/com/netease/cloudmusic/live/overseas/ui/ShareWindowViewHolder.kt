/*
 * Binds one share channel to a grid or list cell, showing its icon and name, and forwards cell
 * clicks with the bound position.
 */
package com.netease.cloudmusic.live.overseas.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ItemClickListener
import app.util4.DrawableStates
import io.R
import share.ShareChannel

class ShareWindowViewHolder(private val rootView: View,
                                     private val clickListener: ItemClickListener<ShareChannel>): RecyclerView.ViewHolder(rootView) {
    /**
     * Views are looked up on first use. The !! throws if the layout lacks these ids.
     */
    private val iconView by lazy { rootView.findViewById<ImageView>(R.id.iv_icon)!! }
    private val nameView by lazy { rootView.findViewById<TextView>(R.id.tv_app_name)!! }

    fun bind(shareItem: ShareChannel, position: Int) {
        // The channel's type is used as the drawable resource id. It is wrapped in an alpha state
        // drawable.
        iconView.setImageDrawable(DrawableStates.createAlphaStateDrawable(
            iconView.resources.getDrawable(shareItem.type, null),
            80,
            80))
        nameView.text = shareItem.getAppKey(nameView.context)
        // The listener is replaced on every bind, so a recycled cell reports the position and item
        // it was bound to most recently.
        rootView.setOnClickListener{ clickListener.onItemClick(rootView, position, shareItem) }
    }
}
