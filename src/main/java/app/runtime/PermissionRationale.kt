package app.runtime

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.netease.laike.R
import dialog.ActionButton
import dialog.BoldTextButton
import dialog.SimpleDialogBuilder
import dialog.StyledButton
import dialog.TextButton
import app.permission2.PermissionActionListener
import app.permission2.PermissionPrompt

/**
 * Shows the phone permission rationale dialog. The app name is formatted into the title.
 */
class PermissionRationale(activity: Activity) : PermissionPrompt(activity) {

    override fun requestPermission(
        grantListener: View.OnClickListener,
        rejectListener: View.OnClickListener
    ) {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        SimpleDialogBuilder(activity as FragmentActivity)
            .setTitle(BoldTextButton(activity.getString(R.string.permission_desc_phone_title, activity.getText(R.string.app_name))))
            .setContent(StyledButton(stringRes = R.string.permission_desc_phone_content))
            .addIconButton(ActionButton(stringRes = R.string.common_agree, onClick = {
                // Taps that arrive after the activity has started finishing are dropped, so
                // neither listener runs then.
                if (!activity.isFinishing) {
                    grantListener.onClick(v)
                }
            }))
            .addButton(TextButton(stringRes = R.string.common_reject, onClick = {
                if (!activity.isFinishing)
                    rejectListener.onClick(it.v)
            }))
            .show()
    }

    /**
     * No prompt is shown here; the listener is invoked at once.
     */
    override fun showPrompt(listener: PermissionActionListener) {
        listener.onClick()
    }

}
