/*
 * Picks which header binder fills the picker's header layout, based on the launching intent's
 * "need_select_video" extra. At construction, updateStatus receives 1 when that extra is true and
 * 0 otherwise. createHolder maps holder type 1 to an ImagePickerTabBinder with an
 * ImageHeaderHolder, and any other type to an ImagePickerTitleBinder with a VideoHeaderHolder.
 * Both wrap the ConstraintLayout found under ViewIds.pickerHeader.
 */
package com.netease.appcommon.picker

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import ui.binding.ConstraintLocator
import ui.binding.HolderSwitcher
import ui.binding.ToggleTarget
import ui.binding.ViewBindingHolder
import res.ViewIds
import app.util4.appDisplayMetrics

class PickerAdapter(private val mActivity: FragmentActivity) : HolderSwitcher<Any, ToggleTarget<Any>>() {

  companion object

  class VideoHeaderHolder(layout: ConstraintLayout) : ConstraintLocator(layout) {
    override fun addView(view: View) {
      val parent = this.parent as ConstraintLayout
      // Converts 44dp to pixels and adds 0.5 so the Int conversion rounds to the nearest pixel.
      // For example, at density 2.75, 121.0 + 0.5 becomes 121. The view is pinned to all four
      // parent edges at full width.
      val lp = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 44f, appDisplayMetrics) + 0.5f).toInt())
      lp.startToStart = ConstraintSet.PARENT_ID
      lp.endToEnd = ConstraintSet.PARENT_ID
      lp.topToTop = ConstraintSet.PARENT_ID
      lp.bottomToBottom = ConstraintSet.PARENT_ID
      parent.addView(view, lp)
    }
  }

  class ImageHeaderHolder(layout: ConstraintLayout) : ConstraintLocator(layout) {
    override fun addView(view: View) {
      val parent = this.parent as ConstraintLayout
      val lp = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 44f, appDisplayMetrics) + 0.5f).toInt())
      lp.startToStart = ConstraintSet.PARENT_ID
      lp.endToEnd = ConstraintSet.PARENT_ID
      lp.topToTop = ConstraintSet.PARENT_ID
      lp.bottomToBottom = ConstraintSet.PARENT_ID
      parent.addView(view, lp)
    }
  }

  init {
    // Reads the activity's intent at construction time. A missing extra defaults to false, which
    // gives status 0.
    updateStatus(if (mActivity.intent.getBooleanExtra("need_select_video", false)) 1 else 0)
  }

  override fun getStatusData(status: Int): Any? {
    // No status carries extra data.
    return null
  }

  override fun createHolder(holderType: Int): ToggleTarget<Any> {
    val holder: ViewBindingHolder<*, Any> = if (holderType == 1) {
      // The cast throws if the header view is missing or is not a ConstraintLayout.
      ImagePickerTabBinder(mActivity, ImageHeaderHolder((mActivity.findViewById<View>(ViewIds.pickerHeader) as ConstraintLayout)))
    } else {
      ImagePickerTitleBinder(mActivity, VideoHeaderHolder((mActivity.findViewById<View>(ViewIds.pickerHeader) as ConstraintLayout)))
    }
    return holder
  }
}
