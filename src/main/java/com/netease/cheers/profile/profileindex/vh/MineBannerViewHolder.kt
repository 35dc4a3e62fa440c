/*
 * Shows the profile banners in a pager with an indicator. The constructor wires the adapter,
 * indicator and page callback with looping off. render pushes the meta's banner items into the
 * adapter, and callers switch auto-looping on and off with start and stop.
 */
package com.netease.cheers.profile.profileindex.vh

import app.adapter2.ItemClickListener
import app.databinding.LoopBannerBinding
import app.log2.DebugLog
import app.profile.banner.ActivityLoopBannerAdapter
import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

/**
 * 带指示器的banner
 */
class MineBannerViewHolder(val binding: LoopBannerBinding) :
        TypeBindingViewHolder<MineProfileUiMeta, LoopBannerBinding>(binding) {
    /**
     * The click callback given to the adapter does nothing.
     */
    private val adapter = ActivityLoopBannerAdapter { banner, position -> }

    init {
        binding.banner.setAdapter(adapter)
        binding.banner.setAutoLoop(false)
        binding.banner.setIndicator(binding.indicator, false)
        binding.banner.setPageChangeCallback(PageChangeListener())
    }

    fun start() {
        DebugLog.logDebug("MineBannerViewHolder", "start")
        // Auto-loop is switched on before startLoop because the constructor leaves it off.
        binding.banner.setAutoLoop(true)
        binding.banner.startLoop()
    }

    fun stop() {
        DebugLog.logDebug("MineBannerViewHolder", "stop")
        binding.banner.setAutoLoop(false)
        binding.banner.stopLoop()
    }

    override fun render(meta: MineProfileUiMeta, position: Int, clickListener: ItemClickListener<MineProfileUiMeta>?) {
        // With no banner meta or no items, the adapter keeps the banners it already has.
        meta.mineBannerMeta?.item?.let {
          adapter.setBanners(it)
          adapter.notifyDataSetChanged()
        }
    }
}
