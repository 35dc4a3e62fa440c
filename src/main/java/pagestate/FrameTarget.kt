package pagestate

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import popup.style.PopupStyle
import ui.binding.ToggleTarget

/**
 * Loading state of a web page: an indeterminate progress bar centred over the page container.
 * The bar is added on show and removed on hide.
 */
class FrameTarget(private val container: FrameLayout) : ToggleTarget<PopupStyle> {

    private var progress: ProgressBar? = null

    override fun show(info: PopupStyle) {
        if (progress != null) return
        val bar = ProgressBar(container.context)
        bar.isIndeterminate = true
        container.addView(
            bar,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        progress = bar
    }

    override fun getView(): View? = progress

    override fun hide(info: PopupStyle) {
        progress?.let { container.removeView(it) }
        progress = null
    }
}
