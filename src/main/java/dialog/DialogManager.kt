/*
 * Keeps at most one non-cancelable loading dialog per activity class in a map keyed by that class
 * name. Showing replaces and dismisses any earlier entry, and the observeLifecycle callback
 * removes and dismisses it.
 */
package dialog

import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import app.bind.ImageLoadingDialog
import app.util4.observeLifecycle

@Deprecated("")
object DialogManager {
    /**
     * Keyed by class name, so two live instances of the same activity class share and overwrite
     * one slot.
     */
    private val dialogs = ArrayMap<String, ImageLoadingDialog>()

    @JvmStatic
    fun dismissDialog(activity: FragmentActivity) {
        val name = activity.javaClass.name
        dialogs.remove(name)?.dismiss()
    }

    @JvmStatic
    fun showDialog(activity: FragmentActivity, text: String) {
        val dialog = ImageLoadingDialog(activity, text)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val name = activity.javaClass.name
        // put returns the previous dialog for this key, which is dismissed before the new one is
        // shown.
        dialogs.put(name, dialog)?.dismiss()
        activity.observeLifecycle {
            dialogs.remove(name)?.dismiss()
        }
        dialog.show()
    }
}
