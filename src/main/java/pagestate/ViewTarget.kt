package pagestate

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.laike.R
import popup.style.PopupStyle
import ui.binding.ToggleTarget

/**
 * Error state of a web page: a full-size view over the page container saying the load failed.
 * Tapping it runs the retry listener given by [PageLoader]. Added on show, removed on hide.
 */
class ViewTarget(private val container: FrameLayout) : ToggleTarget<PopupStyle> {

    private var errorView: TextView? = null

    override fun show(info: PopupStyle) {
        if (errorView != null) return
        val view = TextView(container.context)
        view.setText(R.string.errorText)
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.GRAY)
        view.setBackgroundColor(Color.WHITE)
        container.addView(
            view,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        errorView = view
    }

    override fun getView(): View? = errorView

    override fun hide(info: PopupStyle) {
        errorView?.let { container.removeView(it) }
        errorView = null
    }
}
