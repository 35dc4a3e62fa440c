/*
 * Builds a modal drop-down list of Buckets anchored to a target view, and rotates an optional
 * arrow drawable while the list is open. The init block configures the ListPopupWindow, and show()
 * opens it and rotates the arrow. Every dismissal goes through the dismiss listener, which turns
 * the arrow back. Tapping an item calls the caller's callback first and then dismisses the popup.
 */
package picker2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.widget.ListPopupWindow
import app.adapter2.ItemClickListener
import app.util4.DisplayUtils
import app.util4.ReflectUtils
import com.netease.appcommon.picker.meta.Bucket
import com.netease.appcommon.picker.ui.BucketAdapter
import loading.RotatingDrawable
import styles.DevSupportFactory

internal class PickerPopup(context: Context, private val rotatingDrawable: RotatingDrawable?,
                           target: View, data: MutableList<Bucket>,
                           callback: ItemClickListener<Bucket>) {
    private val popup = ListPopupWindow(context)
    private fun onPopupItemClicked(callback: ItemClickListener<Bucket>,
                                   view: View, i: Int, bucket: Bucket) {
        callback.onItemClick(view, i, bucket)
        popup.dismiss()
    }

    private fun onPopupDismissed() {
        rotateArrow(false)
    }
    fun show() {
        popup.show()
        rotateArrow(true)
    }

    private fun rotateArrow(rotate : Boolean) {
        // With a null drawable, rotation is skipped and the popup still works without an arrow.
        rotatingDrawable?.run { this.setRotated(rotate) }
    }

    init {
        // If the reflected field is not a PopupWindow, the cast fails and only this inner styling
        // is skipped, while setup continues.
        try {
            // The inner PopupWindow is only reachable through reflection
            (ReflectUtils.getFieldValue(
                ListPopupWindow::class.java, popup, "mPopup") as PopupWindow).run {
                this.elevation = 0.0f
                this.setBackgroundDrawable(ColorDrawable(Color.YELLOW))
            }
        }catch (e : ClassCastException){
            e.printStackTrace()
        }
        val listener = ItemClickListener<Bucket>{
                view, i, bucket -> onPopupItemClicked(callback, view, i, bucket)
        }
        popup.run {
            setOnDismissListener { onPopupDismissed() }
            setAdapter(BucketAdapter(data, listener))
            isModal = true
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            setDropDownGravity(Gravity.BOTTOM)
            anchorView = target
            setContentWidth(DisplayUtils.getScreenWidthFor(context))
            // This assignment overrides the width computed by setContentWidth on the line above.
            width = ListPopupWindow.MATCH_PARENT
            height = ListPopupWindow.WRAP_CONTENT
            animationStyle = DevSupportFactory.popupAnimation
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        }
    }
}
