/*
 * Shows the latest-version toast in two cases: when a manual check finds no newer version, and
 * when a check fails on a listener built as manual. The other callbacks do nothing.
 */
package app.update3

import app.update.UpdateListener
import app.util4.ToastUtils
import ww.R

internal class UpdateProcessListener(
    onCompleteListener: AntiFraudLog?,
    private val manual: Boolean
) : UpdateListener {
    override fun onLatestVersion(isFromManul: Boolean) {
        if (isFromManul) {
            ToastUtils.showToast(R.string.the_latest_version)
        }
    }

    override fun onCheckStart() {

    }

    override fun onCheckFailed() {
        if (manual) {
            ToastUtils.showToast(R.string.the_latest_version)
        }
    }

    override fun onCheckCancel() {

    }

    override fun onDialogDismissed() {
    }
}
