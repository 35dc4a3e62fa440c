package com.netease.cloudmusic.dialog

import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Base of the bottom-sheet dialog fragments. It reports when its dialog is first shown and when it
 * is dismissed, and lets subclasses close it through cancel.
 */
abstract class AppCompatDialogFragmentBase : AppCompatDialogFragment() {

    private var shownDialog: Dialog? = null

    /**
     * Called once per dialog, after the dialog is on screen.
     */
    open fun onDialogShown(dialog: Dialog) {
    }

    /**
     * Called when the dialog goes away, whatever closed it.
     */
    open fun onDialogDismissed(dialog: Dialog) {
    }

    /**
     * Whether a dismissal that the user did not ask for through the content (back, touch outside)
     * may close the dialog.
     */
    open fun isDismissAllowed(dialog: Dialog): Boolean {
        return true
    }

    /**
     * Closes the dialog; with allowStateLoss it also works after the state was saved.
     */
    open fun cancel(allowStateLoss: Boolean) {
        if (allowStateLoss) {
            dismissAllowingStateLoss()
        } else {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // DialogFragment shows its dialog in onStart; a restart of the same dialog is not reported
        // again.
        val d = dialog ?: return
        if (shownDialog !== d) {
            shownDialog = d
            onDialogShown(d)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (dialog as? Dialog)?.let { onDialogDismissed(it) }
    }
}
