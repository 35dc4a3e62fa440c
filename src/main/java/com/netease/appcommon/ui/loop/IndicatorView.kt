/*
 * Shows one dot view per page as a page indicator and marks the current page's dot as selected.
 * initPageCount rebuilds every dot from the current size, spacing, top margin and background. The
 * setters therefore only affect dots built later and must be called before initPageCount.
 * onPageSelected moves the selected flag between dots, and the two scroll callbacks pass straight
 * to PageIndicator's defaults.
 */
package com.netease.appcommon.ui.loop

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import res.DrawableIds
import app.util4.dpToPx

class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PageIndicator {

    override fun getView(): View = this

    override fun getIndicatorLayoutParams(): ViewGroup.LayoutParams? = null

    private var pageCount: Int = 0

    private var dotSize: Int = dpToPx(6f)

    private var dotSpacing: Int = dpToPx(5f)

    private var dotTopMargin: Int = dpToPx(4f)

    @DrawableRes
    private var dotBgRes: Int = DrawableIds.indicatorDot

    override fun initPageCount(count: Int) {
        pageCount = count
        // A count of 0 or 1 hides the indicator, although one dot is still built for a count of 1.
        visibility = if (pageCount > 1) View.VISIBLE else View.GONE
        removeAllViews()
        repeat(pageCount) {

            addView(View(context).apply {
                val lp = ViewGroup.MarginLayoutParams(
                    dotSize,
                    dotSize
                )
                setBackgroundResource(dotBgRes)

                // Every dot gets the right margin, including the last one, so the row ends with a
                // trailing gap.
                lp.rightMargin = dotSpacing
                lp.topMargin = dotTopMargin
                layoutParams = lp
                // Only the first dot starts selected. For example, a count of 4 gives four dots
                // with dot 0 selected.
                isSelected = it == 0
            })
        }

    }

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        @Px positionOffsetPixels: Int
    ) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        for (i in 0 until childCount) {
            // A position outside 0 until childCount leaves no dot selected.
            getChildAt(i).isSelected = position == i
        }
    }

    /**
     * This sets the gap after each dot, not the view's own padding.
     */
    fun setPadding(padding: Int) { dotSpacing = padding}
    fun setTopMargin(topMargin: Int) { dotTopMargin = topMargin }
    /**
     * This sets both the width and the height of each dot.
     */
    fun setRadius(radius: Int) {  dotSize = radius }
    fun setDotBg(@DrawableRes bgRes: Int){  dotBgRes = bgRes }
}
