package app.viewtracking

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper

/**
 * Finds the activity a dialog belongs to.
 */
object DialogUtils {

    /**
     * The dialog's owner activity, else the activity its context wraps; null when there is none.
     */
    @JvmStatic
    fun getActivityOfDialog(dialog: Dialog?): Activity? {
        dialog ?: return null
        dialog.ownerActivity?.let { return it }
        var context = dialog.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
