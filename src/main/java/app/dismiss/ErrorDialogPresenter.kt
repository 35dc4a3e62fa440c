/*
 * Shows a non-cancelable error dialog while the timeout plugin base is shown and dismisses it when
 * hidden. The message gets the reason on an extra line, the title reloads the app with the "error"
 * tag, and the cover image runs the closeWebView callback.
 */
package app.dismiss

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import app.databinding2.ImageTextBinding
import app.update3.ContentDialog
import app.webcache3.WebAppController
import ui.binding.HandlerScheduler
import ui.binding.TimeoutPlugin

/**
 * 错误对话框：展示错误信息，允许重试或关闭页面。
 */
class ErrorDialogPresenter(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val webAppLifecycle: WebAppController,
    private val reason: String,
    private val closeWebView: () -> Unit
) : TimeoutPlugin<Any>(
    HandlerScheduler(Handler(Looper.getMainLooper())), 0L, lifecycleOwner
) {
    private var dialog: ContentDialog? = null

    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    private fun showErrorDialog() {
        // Dismisses a dialog left from an earlier onShow before building a new one.
        dialog?.dismiss()
        val b = ImageTextBinding.inflate(LayoutInflater.from(context))
        dialog = ContentDialog(b.root.context, b.root)

        // With reason "" only the fixed text shows; with reason "timeout" the fixed text, a
        // newline and "timeout" show.
        b.subtitleText.text = "出错了，请稍后再试${if (reason.isNotEmpty()) "\n" + reason else ""}"
        // 普通点击事件
        b.titleText.setOnClickListener {
            // This handler leaves the dialog open; it goes away only in onHidden.
            webAppLifecycle.loadApp("error")
        }
        b.coverImage.setOnClickListener {
            closeWebView()
        }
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
        showErrorDialog()
    }
}
