/*
 * Renders the empty album cell that leads to gallery editing. It gives the cell a rounded solid
 * bg_normal background, and on click it routes to the page resolved for memeRN_editGallery.
 * Nothing drawn depends on the item, so every render produces the same cell.
 */
package com.netease.cheers.profile.person.viewholder.photos

import android.content.res.ColorStateList
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.person.meta.AlbumRecord
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.sankuai.waimai.router.core.UriRequest
import resource.ColorRes
import app.databinding.ClickableBinding
import app.dimen.SolidColor
import app.dimen.CornerRadii
import webshare.UrlResolver
import app.adapter2.ItemClickListener

class AlbumPhotoEmptyVH(val binding: ClickableBinding) :
    TypeBindingViewHolder<AlbumRecord, ClickableBinding>(binding) {
    override fun render(
        item: AlbumRecord?,
        position: Int,
        clickListener: ItemClickListener<AlbumRecord>?
    ) {
        super.render(item, position, clickListener)

        val colorId = ColorRes.bg_normal
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_pressed)
            ),
            intArrayOf(
                ColorRes.bg_pressed,
                colorId,
            )
        )
        // A single solid colour with corner radius 8, rebuilt on every render.
        binding.root.background = SolidColor
            .of(resources.getColor(colorId))
            .withCorner(CornerRadii.only(8f))
            .build()

        // The context is read from itemView at click time, not captured during render.
        binding.setClickListener {
            KRouter.route(
                UriRequest(itemView.context, UrlResolver.resolveUrl("memeRN_editGallery"))
            )
        }
    }
}
