/*
 * Draws one bottom-bar tab built entirely in code: a centred ripple square, an icon, a title below
 * it and a red count badge pinned to the icon. setTab fills in the icon, title and ripple for a
 * position, setSelected recolours and bolds the title, and setCount shows or hides the badge.
 */
package com.netease.cheers.main

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.bind.applyRippleBackground
import app.dimen.CornerRadii
import app.dimen.SolidColor
import app.util4.dpToPxInt
import app.util4.getContextColor
import com.netease.laike.R

class MainTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val iconView = AppCompatImageView(context)
    private val titleView = AppCompatTextView(context)
    private val redDotView = AppCompatTextView(context)
    /**
     * This is the ripple target, 58dp and centred behind the icon and title; setTab applies the
     * ripple here rather than to the whole tab.
     */
    private val rippleView = View(context, attrs)
    /**
     * Switches setSelected to the dark title palette; it starts false, so the normal palette
     * applies.
     */
    private var useDarkText = false

    init {
        rippleView.id = R.id.rippleBackground
        addView(rippleView, LayoutParams(58.dpToPxInt(), 58.dpToPxInt()).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        })
        // The badge's constraints refer to this id, so it must stay iv_main_tab.
        iconView.id = R.id.iv_main_tab
        addView(iconView, LayoutParams(30.dpToPxInt(), 30.dpToPxInt()).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            topMargin = 5.dpToPxInt()
        })
        redDotView.apply {
            id = R.id.tv_red_dot
            // The background is fully rounded; with minWidth and height both 16dp, one digit
            // renders as a circle and longer text as a pill.
            background = SolidColor.or(R.color.heart_100).withCorner(CornerRadii.only(90f)).build()
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            includeFontPadding = false
            maxLines = 1
            minWidth = 16.dpToPxInt()
            setPaddingRelative(3.dpToPxInt(), 0, 3.dpToPxInt(), 0)
            setTextColor(context.getContextColor(R.color.white_100))
            textSize = 11f
            typeface = Typeface.DEFAULT_BOLD
            visibility = View.GONE
        }
        addView(redDotView, LayoutParams(LayoutParams.WRAP_CONTENT, 16.dpToPxInt()).apply {
            startToStart = R.id.iv_main_tab
            bottomToBottom = R.id.iv_main_tab
            // Moves the badge toward the icon's upper right, 18dp in from its start edge and 13dp
            // up from its bottom edge.
            marginStart = 18.dpToPxInt()
            bottomMargin = 13.dpToPxInt()
        })

        titleView.apply {
            id = R.id.tabTitle
            gravity = Gravity.CENTER
            includeFontPadding = false
            setTextColor(context.getContextColor(R.color.main_tab_color))
            textSize = 11f
        }
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            bottomMargin = 6.dpToPxInt()
        })
    }

    fun setTab(index: Int) {
        applyRippleBackground(rippleView, 25)
        setIcon(index)
        // Index 0 shows the home title and 1 the message title; any other value falls through to
        // the mine title, matching setIcon's fallback.
        titleView.text = context.getString(
            when (index) {
                MainTabIndexes.heartIndex -> R.string.main_page_home
                MainTabIndexes.messageIndex -> R.string.main_page_message
                else -> R.string.main_page_mine
            }
        )
    }

    private fun setIcon(index: Int) {
        // Uses the same index rules as the title, so an unknown index shows the profile icon.
        iconView.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                when (index) {
                    MainTabIndexes.heartIndex -> R.drawable.main_tab_heart
                    MainTabIndexes.messageIndex -> R.drawable.main_tab_message
                    else -> R.drawable.main_tab_profile
                }
            )
        )
    }

    /**
     * The normal palette; it replaces the main_tab_color set in init once selection first changes.
     */
    private fun setTextColor(selected: Boolean) {
        titleView.setTextColor(
            resources.getColor(
                if (selected) R.color.tabColorSelected else R.color.tabColor
            )
        )
    }

    /**
     * Runs on every selection change, so the title's colour and bold weight follow the selected
     * state; fake bold thickens strokes without changing the typeface.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (useDarkText) {
            setDarkTextColor(selected)
        } else {
            setTextColor(selected)
        }
        titleView.paint.isFakeBoldText = selected
    }

    private fun setDarkTextColor(selected: Boolean) {
        titleView.setTextColor(
            resources.getColor(
                if (selected) R.color.homeSelect else R.color.homeUnSelect
            )
        )
    }

    fun setCount(count: Int) {
        // A count of zero or less hides the badge; the text is still updated so it is current when
        // the badge shows again.
        redDotView.isVisible = count > 0
        // Caps the label: 150 shows as 99+, and 7 shows as 7.
        redDotView.text = if (count > 99) "99+" else "$count"
    }
}
