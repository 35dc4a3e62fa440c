/*
 * Renders a home function entrance and sends an impression event whose mspm depends on the item's
 * type.
 */
package com.netease.cheers.home.impl.holder

import app.adapter2.ItemClickListener
import app.stats.BiEvent

import com.netease.cheers.home.impl.bean.HomeFunctionItem
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

import databinding.HomeFunctionBinding

class TopEntrancesHolder(val binding: HomeFunctionBinding) :
    TypeBindingViewHolder<HomeFunctionItem, HomeFunctionBinding>(binding) {
    override fun render(
        item: HomeFunctionItem?,
        position: Int,
        clickListener: ItemClickListener<HomeFunctionItem>?
    ) {
        super.render(item, position, clickListener)

        // Only type "soulmate" gets the K4 code. Any other type, and a null item, get the K5 code.
        if (item?.type == "soulmate") {
            BiEvent.impressBI().sendWithMspm(binding.root, "35.P3.S000.M000.K4.29565")
        } else {
            BiEvent.impressBI().sendWithMspm(binding.root, "35.P3.S000.M000.K5.29563")
        }
    }
}
