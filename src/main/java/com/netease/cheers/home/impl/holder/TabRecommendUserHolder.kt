/*
 * Binds a recommended-user card from a TabRecommendUser. render sets the binding's user variable,
 * sends an impression event, then fills the tags row once that row has been measured.
 * updateUserTags builds one styled TextView per tag and adds the tags left to right until the
 * row's width is used up. The row's measured width must be known before updateUserTags runs, which
 * is why render waits for pre-draw.
 */
package com.netease.cheers.home.impl.holder

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible

import app.adapter2.ItemClickListener
import app.dimen.Shapes
import app.stats.BiEvent
import app.util4.appDisplayMetrics

import com.netease.cheers.home.impl.bean.TabRecommendUser
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

import databinding.UserCardBinding
import res.BindingIds

class TabRecommendUserHolder(val binding: UserCardBinding) :
    TypeBindingViewHolder<TabRecommendUser, UserCardBinding>(binding) {

    /**
     * Hides the row for an empty list. Otherwise it clears the row, because a recycled holder
     * still holds the previous item's tags, and rebuilds it.
     */
    fun updateUserTags(layout: ViewGroup, tags: List<String>) {
        if (tags.isEmpty()) {
            layout.isVisible = false
            return
        }
        layout.isVisible = true
        layout.removeAllViews()
        val measuredWidth = layout.measuredWidth
        // Pixel gap after each tag: 4dp scaled by density, rounded by adding 0.5 before
        // truncating. For example, density 2.75 gives 11 + 0.5 = 11.5, which becomes 11.
        val margin = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, appDisplayMetrics) + 0.5f).toInt()
        var totalMeasureWidth = 0
        tags.forEach {
            TextView(layout.context).apply {
                text = it
                includeFontPadding = false
                setPadding(
                    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, appDisplayMetrics) + 0.5f).toInt(),
                    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, appDisplayMetrics) + 0.5f).toInt(),
                    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, appDisplayMetrics) + 0.5f).toInt(),
                    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, appDisplayMetrics) + 0.5f).toInt()
                )
                textSize = 11f
                setTextColor(Color.parseColor("#AEA799"))
                background = Shapes.solid(Color.parseColor("#FFFFFF"))
                    .withCorner(Shapes.corner(16f))
                    .build()
                // Measures with UNSPECIFIED specs so measuredWidth is the tag's natural width,
                // which the fit check needs before the view is added.
                measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                val w = this.measuredWidth + margin
                // skip tags that don't fit in the remaining width
                if (measuredWidth <= 0 || totalMeasureWidth + w <= measuredWidth) {
                    layout.addView(
                        this,
                        ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply { rightMargin = margin })
                    totalMeasureWidth += w
                }
            }
        }
    }

    override fun render(
        item: TabRecommendUser?,
        position: Int,
        clickListener: ItemClickListener<TabRecommendUser>?
    ) {
        super.render(item, position, clickListener)
        // The adapter sets the layout's "item" variable; this card's variable is "user".
        binding.setVariable(BindingIds.user, item)
        // The impression carries the 1-based position and the tab name, or an empty string when
        // item is null.
        BiEvent.impressBI().sendWithMspm(binding.root, "35.P3.S000.M000.K6.29576", interceptor = {
            it.put("module_inner_position", position + 1)
            it.put("_resource_1_type", "tab")
            it.put("_resource_1_id", item?.tabName ?: "")
        })
        // Deferred to pre-draw so tagsLayout has a measured width. Run directly, the width could
        // be 0 and every tag would be added.
        binding.tagsLayout.doOnPreDraw {
            updateUserTags(binding.tagsLayout, item?.tags ?: emptyList())
        }
    }
}
