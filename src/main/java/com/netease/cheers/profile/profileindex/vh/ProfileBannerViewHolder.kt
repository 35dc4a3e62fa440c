/*
 * Renders the meta's banners through a BannerController built on the pager-and-indicator binding.
 * The controller is created once per holder with a 15 dp page margin, and each render passes it
 * the banner list.
 */
package com.netease.cheers.profile.profileindex.vh

import app.adapter2.ItemClickListener
import app.binding4.PagerIndicatorBinding
import app.util4.dpToPxInt
import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import ui.banner.BannerController

class ProfileBannerViewHolder(val binding: PagerIndicatorBinding) :
    TypeBindingViewHolder<MineProfileUiMeta, PagerIndicatorBinding>(binding) {

    private val proxy = BannerController(binding)

    init {
        proxy.setViewPagerMargin(15.dpToPxInt())
    }

    override fun render(
        item: MineProfileUiMeta?,
        position: Int,
        clickListener: ItemClickListener<MineProfileUiMeta>?
    ) {
        // A null item or banner list leaves the controller's banners unchanged.
        item?.banners?.let {
            proxy.setBanners(it)
        }
    }
}
