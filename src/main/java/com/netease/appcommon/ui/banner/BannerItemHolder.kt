/*
 * Renders a banner item's picture and turns taps on the image into an internal route to the item's
 * content. The click listener captures the item passed to this render call.
 */
package com.netease.appcommon.ui.banner

import app.adapter2.ItemClickListener
import app.binding4.TitleDraweeLayoutBase
import com.netease.appcommon.BannerItem
import com.netease.appservice.router.KRouter
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

class BannerItemHolder(val binding: TitleDraweeLayoutBase) :
    TypeBindingViewHolder<BannerItem, TitleDraweeLayoutBase>(binding) {

    override fun render(
        item: BannerItem?,
        position: Int,
        clickListener: ItemClickListener<BannerItem>?
    ) {
        super.render(item, position, clickListener)
        binding.setPicture(item?.picture)
        binding.bannerImage.setOnClickListener { v ->
            if (item != null) {
                val route = item.content
                // A tap does nothing when the item or its content is null or its type is 0.
                if (route != null && item.type != 0) {
                    KRouter.routeInternal(v.context, route)
                }
            }
        }
    }
}
