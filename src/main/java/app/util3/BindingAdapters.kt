/*
 * Supplies data-binding adapters that show an ImageView with a drawable from a nullable resource
 * id, or hide it, and toggle a TextView's synthetic bold paint.
 */
package app.util3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter

object BindingAdapters {
    @JvmStatic
    @BindingAdapter("setCommonRes")
    fun setCommonRes(imageView: ImageView, res: Int?) {
        // A null id takes the elvis branch and sets GONE, so the image also gives up its layout
        // space.
        res?.run {
            imageView.setImageDrawable(imageView.context.getDrawable(this))
            imageView.visibility = View.VISIBLE
        } ?: run { imageView.visibility = View.GONE }
    }

    @JvmStatic
    @BindingAdapter("fakeBoldText")
    fun fakeBoldText(tv: TextView, bold: Boolean) {
        tv.paint.isFakeBoldText = bold
        // Only a paint flag changes, so invalidate is what triggers the redraw.
        tv.invalidate()
    }
}
