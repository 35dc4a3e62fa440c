/*
 * Builds a settings-style row entirely in code: an optional start icon, a bold single-line title,
 * an optional star, right-aligned content text and an end arrow. The parts are chained with
 * ConstraintLayout constraints (icon, then title, then star, then content, then arrow), and the
 * arrow is pinned to the parent end. Children are found again by fixed view ids, so the methods
 * depend on the ids that init assigns. refreshLayout hides an empty title or content and
 * re-anchors the one that remains. setTitle and setContent call it after changing text.
 */
package com.netease.appcommon.widget

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.bind.bindWhiteBackground
import app.util4.DisplayUtils
import app.util4.setEndMargin
import app.util4.setStartMargin
import dialog.getAppColor
import res.ColorRes2
import res.DrawableIds
import res.StyleableIds
import res.ViewIds

/**
 * 由左侧图标、标题（可带星号）、右侧内容和箭头组成的条目
 * 箭头到右侧边界的间距可通过属性设置
 */
class CheersArrowItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        val array = context.obtainStyledAttributes(attrs, StyleableIds.BaeArrowItem)
        val showStar = array.getBoolean(StyleableIds.BaeArrowItem_showStar, false)
        val showTitle = array.getBoolean(StyleableIds.BaeArrowItem_showTitle, false)
        val title = array.getString(StyleableIds.BaeArrowItem_title) ?: ""
        val subtitle = array.getString(StyleableIds.BaeArrowItem_content) ?: ""
        // The -1 default marks "no icon attribute" and decides below whether the icon is shown or
        // gone.
        val icon = array.getResourceId(StyleableIds.BaeArrowItem_icon, -1)
        // Defaults to 20dp and is applied as the arrow's end margin only after the arrow has been
        // added.
        val arrowMargin = array.getDimensionPixelSize(
            StyleableIds.BaeArrowItem_arrowMargin, DisplayUtils.dpToPx(20f)
        )
        // All attribute values are read before recycling, because the TypedArray must not be read
        // after recycle.
        array.recycle()

        val view = ImageView(context).apply {
            id = ViewIds.arrow_icon
        }

        val iconLayoutParams = LayoutParams(
            DisplayUtils.dpToPx(24f), DisplayUtils.dpToPx(24f)
        ).apply {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            // With an icon present the title starts at 28 + 24 + 20 = 72dp from the start edge,
            // counting the title's own 20dp margin set later.
            marginStart = DisplayUtils.dpToPx(28f)
            startToStart = LayoutParams.PARENT_ID
            // 这里这个大小是因为如果未设置图标的话，那就不显示图标，并且设置的用于消除左侧间距的这个也要消除
            goneStartMargin = 0
        }
        addView(view, iconLayoutParams)
        // 这块主要是处理那个icon的问题，因为icon如果有图标的话就要显示，没有的话就得需要隐藏，而且图标隐藏后要把设置的那个间距消掉，防止影响后续布局
        if (icon != -1) {
            view.setImageResource(icon)
            view.isVisible = true
        } else {
            // ConstraintLayout treats a gone icon as a zero-size point, so the title then starts
            // 20dp from the start edge instead of 72dp.
            view.isGone = true
        }

        val titleTv = TextView(context).apply {
            setTextColor(resources.getColor(ColorRes2.arrow_title_text))
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER_VERTICAL
            textSize = 14f
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            this.id = ViewIds.arrow_title
            text = title
        }
        // A height of 0 with top and bottom tied to the parent makes the title fill the row's
        // height, and constrainedWidth keeps its wrapped width within its constraints.
        val titleLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, 0
        ).apply {
            startToEnd = ViewIds.arrow_icon
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            constrainedWidth = true
            horizontalBias = 0F
        }
        addView(titleTv, titleLayoutParams)
        findViewById<TextView>(ViewIds.arrow_star)?.run {
            removeView(this)
        }
        if (showStar) {
            val starTv = TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 14f
                text = "*"
                setTextColor(getAppColor(ColorRes2.arrow_star))
                includeFontPadding = false
                id = ViewIds.arrow_star
            }
            val starLayoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                startToEnd = ViewIds.arrow_title
                // The star sits between the title and the content, so the content's start anchor
                // moves to the star when it is shown.
                endToStart = ViewIds.arrow_content
                marginStart = DisplayUtils.dpToPx(2f)
            }
            addView(starTv, starLayoutParams)
        }

        val arrow = ImageView(context).apply {
            setImageResource(DrawableIds.ic_arrow)
            scaleType = ImageView.ScaleType.CENTER_CROP
            id = ViewIds.arrow_indicator
        }
        val arrowLayoutParams = LayoutParams(
            DisplayUtils.dpToPx(20f), DisplayUtils.dpToPx(20f)
        ).apply {
            // 箭头固定在最右侧，与右侧边界的距离由 arrowMargin 设置
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        }
        addView(arrow, arrowLayoutParams)

        val subTitleTv = TextView(context).apply {
            textSize = 14f
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            setTextColor(resources.getColor(ColorRes2.arrow_content_text))
            includeFontPadding = false
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            text = subtitle
            this.id = ViewIds.arrow_content
        }
        // A 0 by 0 size makes the content fill the space between its start anchor and the arrow,
        // and END gravity pushes the text against the arrow.
        val subLayoutParams = LayoutParams(0, 0).apply {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            endToStart = arrow.id
            // For example, with showStar false the content starts right after the title, and with
            // it true the content starts after the star.
            startToEnd = if (!showStar) {
                titleTv.id
            } else {
                // The !! relies on the star having been added above whenever showStar is true.
                findViewById<TextView>(ViewIds.arrow_star)!!.id
            }
            constrainedWidth = true
            horizontalBias = 0F
        }
        addView(subTitleTv, subLayoutParams)
        // Margins are applied after every child has been added, through helpers that work on the
        // views' existing layout params.
        titleTv.setStartMargin(DisplayUtils.dpToPx(20f))
        arrow.setEndMargin(arrowMargin)
        subTitleTv.setEndMargin(DisplayUtils.dpToPx(5f))
        if (showTitle) {
            bindWhiteBackground(this, -1f)
        }
        // This runs last so that empty title or content text from the attributes is hidden once
        // all constraints exist.
        refreshLayout()
    }

    /**
     * Visibility follows the text alone: empty text becomes GONE and any other text VISIBLE. When
     * both views, or neither, are visible, no constraints are changed.
     */
    private fun refreshLayout() {
        val content = findViewById<TextView>(ViewIds.arrow_content)!!
        val title = findViewById<TextView>(ViewIds.arrow_title)!!
        if (content.text.isNotEmpty()) {
            content.visibility = View.VISIBLE
        } else {
            content.visibility = View.GONE
        }
        if (title.text.isNotEmpty()) {
            title.visibility = View.VISIBLE
        } else {
            title.visibility = View.GONE
        }

        // 只显示其中一个时，显示的那个约束到箭头左侧并自适应宽度，隐藏的那个清除首尾约束
        when {
            title.isVisible && !content.isVisible -> {
                (title.layoutParams as? LayoutParams)?.run {
                    endToStart = ViewIds.arrow_indicator
                    // The content starts at width 0. Switching to WRAP_CONTENT with
                    // constrainedWidth lets the remaining view hug its text while still stopping
                    // at the arrow.
                    width = LayoutParams.WRAP_CONTENT
                    constrainedWidth = true
                    title.layoutParams = this
                }
                (content.layoutParams as? LayoutParams)?.run {
                    startToStart = LayoutParams.UNSET
                    endToEnd = LayoutParams.UNSET
                    content.layoutParams = this
                }
            }

            !title.isVisible && content.isVisible -> {
                (content.layoutParams as? LayoutParams)?.run {
                    endToStart = ViewIds.arrow_indicator
                    width = LayoutParams.WRAP_CONTENT
                    constrainedWidth = true
                    content.layoutParams = this
                }
                (title.layoutParams as? LayoutParams)?.run {
                    startToStart = LayoutParams.UNSET
                    endToEnd = LayoutParams.UNSET
                    title.layoutParams = this
                }
            }
        }
    }

    /**
     * Setting text directly on this view skips refreshLayout, so its visibility and anchors are
     * not updated; use setContent for that.
     */
    fun getContentTextView(): TextView {
        return findViewById(ViewIds.arrow_content)!!
    }

    fun setContent(content: String) {
        findViewById<TextView>(ViewIds.arrow_content)!!.text = content
        refreshLayout()
    }

    /**
     * Unlike init, this only ever shows the icon, and the title moves from 20dp to 72dp from the
     * start edge.
     */
    fun setIcon(@DrawableRes icon: Int) {
        val image = findViewById<ImageView>(ViewIds.arrow_icon)!!
        image.setImageResource(icon)
        image.isVisible = true
    }

    fun setTitle(title: CharSequence) {
        findViewById<TextView>(ViewIds.arrow_title)!!.text = title
        refreshLayout()
    }
}
