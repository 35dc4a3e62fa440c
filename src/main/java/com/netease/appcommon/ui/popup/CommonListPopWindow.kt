/*
 * Builds every row once, in init, from the given items, and uses the resulting vertical list as
 * the popup content. A click reads listener only when it happens, so the listener can be set after
 * construction, through the property or through setOnItemClickListener.
 */
package com.netease.appcommon.ui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A small drop-down list shown under an anchor view, one row per PopupWindowListItem. A click on a
 * row dismisses the window and hands the item to the listener.
 */
class CommonListPopWindow(
    private val context: Context,
    private val items: List<PopupWindowListItem>
) : PopupWindow(context) {

    interface OnItemClickListener {
        fun onItemClick(item: PopupWindowListItem?)
    }

    var listener: OnItemClickListener? = null

    init {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        items.forEach { item ->
            val row = TextView(context)
            row.text = item.title
            row.gravity = Gravity.CENTER_VERTICAL
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            row.setTextColor(Color.BLACK)
            row.setPadding(dp(16), 0, dp(16), 0)
            // A drawableId of 0 means no icon; any other id puts its drawable to the left of the
            // title.
            if (item.drawableId != 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.drawableId, 0, 0, 0)
                row.compoundDrawablePadding = dp(8)
            }
            row.setOnClickListener {
                // The window is dismissed before the listener runs, so the listener can open
                // another window.
                dismiss()
                listener?.onItemClick(item)
            }
            list.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)))
        }
        contentView = list
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Together these let a touch outside the window, or the back key, dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dp(8).toFloat()
        })
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * Shows the list below the anchor, moved down by yOffsetDp (negative moves it up).
     */
    fun show(anchor: View, yOffsetDp: Int) {
        showAsDropDown(anchor, 0, dp(yOffsetDp))
    }

    /**
     * Converts dp to pixels and truncates toward zero: at density 2.625, an input of 44 gives 115
     * and -3 gives -7.
     */
    private fun dp(value: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics
        ).toInt()
    }
}
