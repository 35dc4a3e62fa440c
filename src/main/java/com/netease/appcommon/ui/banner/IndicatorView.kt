/*
 * Page indicator that shows one dot per page and marks the current page through each dot's
 * selected state. initPageCount rebuilds every dot from the current size, spacing, margin and
 * background. The setters only change those fields, so a change shows up only on the next
 * initPageCount call.
 */
package com.netease.appcommon.ui.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.netease.cloudmusic.ui.PagedView
import res.DrawableIds
import app.util4.dpToPxInt

class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), PagedView {

    private var pageCount = 0
    private var radius = 6.dpToPxInt()
    private var padding = 5.dpToPxInt()
    private var topMargin = 4.dpToPxInt()
    private var dotBg = DrawableIds.indicatorDot

    override fun initPageCount(count: Int) {
        pageCount = count
        // With zero or one page the indicator is hidden, though the dots are still built.
        visibility = if (count > 1) View.VISIBLE else View.GONE
        removeAllViews()
        for (i in 0..pageCount - 1) {
            val view = View(context);
            // radius is used as both width and height, so it is the dot's full size in pixels; the
            // default is 6dp square.
            val params = ViewGroup.MarginLayoutParams(radius, radius)
            view.setBackgroundResource(dotBg)
            params.rightMargin = padding
            params.topMargin = topMargin
            view.layoutParams = params
            // Only the first dot starts selected, matching page 0.
            view.isSelected = (i == 0)
            addView(view)
        }
    }

    override fun onPageSelected(index: Int) {
        super<PagedView>.onPageSelected(index)
        // Selects the dot at index and clears the rest; an index outside the children leaves no
        // dot selected.
        for (i in 0..childCount - 1) {
            getChildAt(i).isSelected = (index == i)
        }
    }

    fun setTopMargin(topMargin: Int) {
        this.topMargin = topMargin
    }

    fun setPadding(padding: Int) {
        this.padding = padding
    }

    fun setDotBg(@DrawableRes bgRes: Int) {
        dotBg = bgRes
    }

    fun setRadius(radius: Int) {
        this.radius = radius
    }

    override val view: View get() = this

    // The dots follow onPageSelected only; scroll states change nothing.
    override fun onPageScrollStateChanged(state: Int) {
    }
}
