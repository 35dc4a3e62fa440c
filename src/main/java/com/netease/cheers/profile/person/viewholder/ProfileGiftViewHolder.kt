/*
 * Draws one cell of the gift wall grid, which is reused for both real gifts and placeholders. A
 * GiftWallItem shows its gift, greyed and faded when none are lit, while a GiftIndex shows an
 * empty cell. Both pass their position and last flag to the shared background drawable and give
 * the last cell of each row of four an end margin.
 */
package com.netease.cheers.profile.person.viewholder

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import androidx.recyclerview.widget.GridLayoutManager
import com.netease.cheers.profile.meta.GiftIndex
import com.netease.cheers.profile.meta.GiftWallItem
import com.netease.cheers.profile.person.meta.GiftWallPersonItem
import com.netease.cheers.profile.person.meta.IPersonItem
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import app.databinding.GiftItemBinding
import app.adapter2.ItemClickListener
import app.util4.dpToPxInt
import ui.shape.CornerBorderDrawable
import resource.DrawableIds

class ProfileGiftViewHolder(val binding: GiftItemBinding) :
    TypeBindingViewHolder<IPersonItem, GiftItemBinding>(binding) {
    /**
     * 饱和度过滤器（饱和度为 0，用于未点亮的礼物）
     */
    private val filter by lazy {
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        ColorMatrixColorFilter(cm)
    }

    /**
     * One drawable per holder, installed as the root background in init and reconfigured through
     * setSegment on every render.
     */
    private val background = CornerBorderDrawable(binding.root.context)

    init {
        binding.setFailUrl("res:///" + DrawableIds.giftwall_fail)
        binding.root.background = this.background
    }

    override fun render(
        item: IPersonItem,
        position: Int,
        clickListener: ItemClickListener<IPersonItem>?
    ) {
        if (item !is GiftWallPersonItem) {
            return
        }
        val content = item.data

        if (content is GiftWallItem) {
            // Missing position info falls back to index 0 and last = false, so such a gift gets no
            // end margin.
            val index = content.index?.index ?: 0
            background.setSegment(index, content.index?.last ?: false)

            binding.setGift(content)

            // Filter and alpha are set in both branches, so a recycled cell does not keep the grey
            // look at 10% opacity.
            binding.giftImage.colorFilter = if (content.activeCount <= 0) filter else null
            binding.giftImage.alpha = if (content.activeCount <= 0) .1f else 1f

            // the last item of each row of four gets an end margin
            if ((index + 1) % 4 == 0) {
                // Example: index 3 gives (3 + 1) % 4 == 0, so 20 dp; index 4 gives 5 % 4 == 1, so
                // 0.
                val lp = binding.root.layoutParams as GridLayoutManager.LayoutParams
                lp.marginEnd = 20.dpToPxInt()
                binding.root.layoutParams = lp
            } else {
                val lp = binding.root.layoutParams as GridLayoutManager.LayoutParams
                lp.marginEnd = 0.dpToPxInt()
                binding.root.layoutParams = lp
            }
        } else {
            if (content is GiftIndex) {
                background.setSegment(content.index, content.last)
            }
            binding.setGift(null)
            binding.giftImage.colorFilter = null
            binding.giftImage.alpha = 1f
            (binding.root.layoutParams as? GridLayoutManager.LayoutParams)?.let { lp ->
                // A placeholder that ends a row of four gets the same end margin as a gift there.
                lp.marginEnd = if (content is GiftIndex && (content.index + 1) % 4 == 0) 20.dpToPxInt() else 0
                binding.root.layoutParams = lp
            }
        }

        binding.executePendingBindings()
    }
}
