/*
 * Shows a non-cancelable confirm dialog while the timeout plugin base is shown and dismisses it
 * once hidden; tapping the first text force-reloads the web app and then calls hide.
 */
package app.dismiss

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import app.update3.ContentDialog
import app.databinding2.TripleTextBinding
import app.webcache3.WebAppController
import ui.binding.HandlerScheduler
import ui.binding.TimeoutPlugin

class ConfirmDialogPresenter(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val webAppLifecycle: WebAppController
) : TimeoutPlugin<Any>(
    HandlerScheduler(Handler(Looper.getMainLooper())), 0L, lifecycleOwner
) {
    private var dialog: ContentDialog? = null

    private fun dismissDialog() {
        dialog?.dismiss()
        // Clearing the field makes a later dismissDialog call a no-op.
        dialog = null
    }

    private fun showDialog() {
        // Closes any dialog still open, so repeated onShow calls never stack two dialogs.
        dialog?.dismiss()
        val b = TripleTextBinding.inflate(LayoutInflater.from(context))
        dialog = ContentDialog(b.root.context, b.root)
        // 普通点击事件
        b.firstText.setOnClickListener {
            webAppLifecycle.reloadForced()
            hide(Unit)
        }
        // Back and outside taps are disabled, so the dialog stays until its click handler or
        // onHidden removes it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.show()
    }

    override fun onHidden() {
        super.onHidden()
        dismissDialog()
    }

    override fun onShow() {
        super.onShow()
        showDialog()
    }
}
