/*
 * Renders the gift wall header row: for a GiftWallTitle item it writes the lit count and the total
 * count into the first text view through the gift_wall_count string. Every other item type is
 * ignored.
 */
package com.netease.cheers.profile.person.viewholder

import com.netease.cheers.profile.person.meta.GiftWallTitle
import com.netease.cheers.profile.person.meta.IPersonItem
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import app.databinding.TwoTextBinding
import app.adapter2.ItemClickListener
import resource.StringRes

class ProfileGiftTitleViewHolder(val binding: TwoTextBinding) :
    TypeBindingViewHolder<IPersonItem, TwoTextBinding>(binding) {

    override fun render(
        item: IPersonItem,
        position: Int,
        clickListener: ItemClickListener<IPersonItem>?
    ) {
        if (item !is GiftWallTitle) {
            return
        }

        // When the title carries no data, the text view is not touched.
        item.data?.let {
            binding.firstText.text = binding.root.resources.getString(StringRes.gift_wall_count, it.activeCount, it.total)
        }
        binding.executePendingBindings()
    }
}
