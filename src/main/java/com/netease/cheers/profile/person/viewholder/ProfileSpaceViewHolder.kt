/*
 * Sizes a vertical spacer row: a SpaceItem's data gives the height in dp, which is converted to
 * pixels. Other item types are ignored.
 */
package com.netease.cheers.profile.person.viewholder

import com.netease.cheers.profile.person.meta.IPersonItem
import com.netease.cheers.profile.person.meta.SpaceItem
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import app.databinding.SpaceBinding
import app.adapter2.ItemClickListener
import app.util4.DisplayUtils

class ProfileSpaceViewHolder(val binding: SpaceBinding) :
    TypeBindingViewHolder<IPersonItem, SpaceBinding>(binding) {
    override fun render(
        item: IPersonItem,
        position: Int,
        clickListener: ItemClickListener<IPersonItem>?
    ) {
        if (item !is SpaceItem) {
            return
        }
        // A null value falls back to 40, so the spacer becomes 40 dp tall.
        binding.spaceView.layoutParams.height = DisplayUtils.dpToPx((item.data ?: 40).toFloat())
    }
}
