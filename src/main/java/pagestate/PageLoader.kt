package pagestate

import android.view.View
import popup.style.PopupStyle
import ui.binding.ToggleTarget

/**
 * Load state of a web page. Status 0 is loaded (nothing shown), 1 loading (the loading target
 * shown, when there is one), 2 failed (the error target shown, its view running the retry
 * listener on tap).
 */
class PageLoader(
    private val loadingTarget: ToggleTarget<PopupStyle>?,
    private val errorTarget: ToggleTarget<PopupStyle>
) {

    var status: Int = 0
        private set

    private var retryListener: View.OnClickListener? = null

    private var style: PopupStyle = PopupStyle()

    fun setRetryListener(listener: View.OnClickListener?) {
        retryListener = listener
    }

    /**
     * data, when given, styles the shown target and is kept for the later hide.
     */
    fun updateStatus(status: Int, data: PopupStyle? = null) {
        if (data != null) style = data
        this.status = status
        when (status) {
            1 -> {
                errorTarget.hide(style)
                loadingTarget?.show(style)
            }
            2 -> {
                loadingTarget?.hide(style)
                errorTarget.show(style)
                errorTarget.getView()?.setOnClickListener(retryListener)
            }
            else -> {
                loadingTarget?.hide(style)
                errorTarget.hide(style)
            }
        }
    }
}
