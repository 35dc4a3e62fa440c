/*
 * Builds a single text tab for the picker and restyles it when the selection changes. createView
 * must run first. It builds a vertical, centered LinearLayout around a TextView, keeps that
 * TextView in titleView and puts clickListener on the container. setSelected swaps the text's
 * drawable between selected and unselected resources, and updateTextStyle recolors it. Both do
 * nothing while titleView is still null.
 */
package com.netease.appcommon.picker

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.media.setDrawableResource
import app.util4.DisplayUtils
import res.ColorIds
import res.DrawableIds

class PickerTab(private val context: Context, val title: String,
                val clickListener: View.OnClickListener? = null,
                private val iconRes: Int = 0) {

  /**
   * Set only by createView, so it stays null until then. Calling createView again points it at the
   * newer view.
   */
  private var titleView: TextView? = null

  fun setSelected(selected: Boolean) {
    if (selected) {
      if (titleView != null) {
        titleView!!.setDrawableResource(DrawableIds.tabSelected)
      }
    } else {
      if (titleView != null) {
        titleView!!.setDrawableResource(DrawableIds.tabUnselected)
      }
    }
  }

  /**
   * Both branches apply bold 18sp, so only the text color tells the two states apart.
   */
  fun updateTextStyle(selected: Boolean) {
    val tv = titleView ?: return
    if (selected) {
      tv.setTypeface(null, Typeface.BOLD)
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
      tv.setTextColor(ContextCompat.getColor(tv.context, ColorIds.tabTextSelected))
    } else {
      tv.setTypeface(null, Typeface.BOLD)
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
      tv.setTextColor(ContextCompat.getColor(tv.context, ColorIds.tabTextNormal))
    }
  }

  fun createView(): View {
    val linearLayout = LinearLayout(context)
    linearLayout.orientation = LinearLayout.VERTICAL
    linearLayout.gravity = Gravity.CENTER
    linearLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    val tv = TextView(context)
    tv.text = title
    tv.id = android.R.id.text1
    tv.gravity = Gravity.CENTER_HORIZONTAL
    // An iconRes of 0 means no icon, and null is passed to clear any drawable.
    if (iconRes != 0) {
      tv.setDrawableResource(iconRes)
    } else {
      tv.setDrawableResource(null)
    }
    tv.setTextColor(ContextCompat.getColor(tv.context, ColorIds.tabTextDefault))
    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    tv.textSize = 18f
    // Adds 5dp of padding, converted to pixels, on every side.
    tv.setPadding(DisplayUtils.dpToPx(5f), DisplayUtils.dpToPx(5f), DisplayUtils.dpToPx(5f), DisplayUtils.dpToPx(5f))
    tv.layoutParams = params
    titleView = tv
    linearLayout.addView(tv)
    // The listener sits on the container, so the whole tab area reacts to clicks. A null listener
    // leaves it unclickable.
    linearLayout.setOnClickListener(clickListener)
    return linearLayout
  }
}
