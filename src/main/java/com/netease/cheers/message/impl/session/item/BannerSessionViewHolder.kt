/*
 * Shows a banner row in the session list by handing a BannerSessionMeta's banners to a
 * BannerController built on the pager-indicator binding. Top and bottom margins are set once, when
 * the holder is created.
 */
package com.netease.cheers.message.impl.session.item

import app.adapter2.ItemClickListener
import app.binding4.PagerIndicatorBinding
import app.dialog.component.Margin
import app.util4.dpToPxInt
import com.netease.cheers.message.impl.session2.meta.BannerSessionMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import ui.banner.BannerController

class BannerSessionViewHolder(val binding: PagerIndicatorBinding) :
    TypeBindingViewHolder<BannerSessionMeta, PagerIndicatorBinding>(binding) {

    /**
     * One controller per holder, kept and reused across renders.
     */
    private val proxy = BannerController(binding)

    init {
        proxy.setMargin(
            Margin(
                marginTop = 20.dpToPxInt(),
                marginBottom = 15.dpToPxInt(),
            )
        )
    }

    override fun render(
        item: BannerSessionMeta?,
        position: Int,
        clickListener: ItemClickListener<BannerSessionMeta>?
    ) {
        // A null item or null banner list skips setBanners, so the controller keeps whatever
        // banners it already had.
        item?.banners?.let {
            this.proxy.setBanners(it)
        }
    }

}
