/*
 * Shows one dot per page in a row and marks the dot of the selected page through each dot's
 * selected state. The background drawable is therefore expected to react to that state.
 * initPageCount rebuilds every dot from the current size, spacing and background, so the setters
 * only affect dots made by a later call.
 */
package androidx.viewpager2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import app.util4.DisplayUtils
import com.netease.cloudmusic.ui.PagedView
import res.DrawableIds

class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PagedView {
    private var radius = DisplayUtils.dpToPx(4f)
    private var padding = DisplayUtils.dpToPx(4f)
    private var bgRes = DrawableIds.indicatorDot
    private var pageCount = 0

    fun setRadius(radius: Int) {
        this.radius = radius
    }

    fun setPadding(padding: Int) {
        this.padding = padding
    }

    fun setDotBg(@DrawableRes bgRes: Int) {
        this.bgRes = bgRes
    }

    override val view: View get() = this

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun initPageCount(pageCount: Int) {
        this.pageCount = pageCount
        // The row is hidden for zero or one page. With three pages, three dots are added and the
        // first starts selected.
        visibility = if (pageCount > 1) View.VISIBLE else View.GONE
        removeAllViews()
        for (i in 0 until this.pageCount) {
            val item = View(context)
            // Width and height are both radius, so each dot is a square of radius pixels.
            val layoutParams = MarginLayoutParams(radius, radius)
            item.setBackgroundResource(bgRes)
            layoutParams.marginEnd = padding
            item.layoutParams = layoutParams
            item.isSelected = i == 0
            addView(item)
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == position
        }
    }
}
