/*
 * Builds permission hint strings and shows permission toasts and non-cancelable dialogs styled
 * through DialogDefaults. Hint getters return an empty string when the context is null. The
 * shorter overloads of showNeverAskDialog and showRationalDialog fill in the reject label and a
 * shown close button, then reach one full version each. A rationale dialog drives a
 * PermissionRequest through RationaleCallback, while a never-ask dialog uses
 * SettingsRedirectCallback to forward button events to the caller and open the app's system
 * settings page on confirm.
 */
package listener

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.util4.ToastUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.netease.laike.R
import permissions.PermissionRequest

class PermissionHelper {
    companion object {
        @JvmStatic
        fun getDeniedHint(context: Context?, name: String): String {
            // Only the permission name is formatted in here, unlike the never-ask and rationale
            // hints, which pass the app name first.
            return if (context != null) context.getString(R.string.permission_denied_hint, name) else ""
        }

        @JvmStatic
        fun getNeverAskHint(context: Context?, name: String): String {
            // Format arguments are the app name then the permission name, so the string resource
            // must expect them in that order.
            return if (context != null) context.getString(R.string.permission_never_ask_hint, context.getString(R.string.app_name), name) else ""
        }

        @JvmStatic
        fun getRationHint(context: Context?, name: String): String {
            return if (context != null) context.getString(R.string.permission_rational_hint, context.getString(R.string.app_name), name) else ""
        }

        @JvmStatic
        fun showDeniedToast(context: Context, @StringRes permissionName: Int) {
            // permissionName is a string resource id, resolved before being formatted into the
            // denied-toast text.
            ToastUtils.show(context.getString(R.string.permission_deniedToast, context.getString(permissionName)))
        }

        @JvmStatic
        fun showDeniedToast(fragment: Fragment, @StringRes permissionName: Int) {
            // Same as the Context overload but resolves strings through the fragment, and
            // Fragment.getString throws if the fragment is not attached.
            ToastUtils.show(fragment.getString(R.string.permission_deniedToast, fragment.getString(permissionName)))
        }

        @JvmStatic
        fun showNeverAskDialog(activity: Activity, content: String, callback: MaterialDialog.ButtonCallback?) {
            showNeverAskDialog(activity, content, true, callback)
        }

        @JvmStatic
        fun showNeverAskDialog(
            activity: Activity,
            content: String,
            showCloseButton: Boolean,
            callback: MaterialDialog.ButtonCallback?
        ) {
            // Uses the permission_reject string as the negative button label.
            showNeverAskDialog(activity, content, activity.getString(R.string.permission_reject), showCloseButton, callback)
        }

        @JvmStatic
        fun showNeverAskDialog(
            activity: Activity,
            content: String,
            cancelText: String,
            callback: MaterialDialog.ButtonCallback?
        ) {
            // Keeps the given cancel label and shows the close button.
            showNeverAskDialog(activity, content, cancelText, true, callback)
        }

        @JvmStatic
        fun showNeverAskDialog(
            activity: Activity,
            content: String,
            cancelText: String,
            showCloseButton: Boolean,
            callback: MaterialDialog.ButtonCallback?
        ) {
            DialogDefaults.getBasicBuilder(activity).apply {
                // The title embeds the app name into the permission title string.
                title(activity.getString(R.string.permission_title, activity.getText(R.string.app_name)))
                content(content)
                positiveText(R.string.permission_confirm)
                negativeText(cancelText)
                // The dialog cannot be dismissed by back press or an outside touch, so the user
                // must answer through its buttons.
                cancelable(false)
                addCloseButton(showCloseButton)
                // The caller's callback is wrapped so it still sees every button event, with the
                // positive button also opening settings.
                callback(SettingsRedirectCallback(activity, callback))
            }.show()
        }

        @JvmStatic
        fun showRationalDialog(activity: Activity, content: String, request: PermissionRequest) {
            showRationalDialog(activity, content, request, true)
        }

        @JvmStatic
        fun showRationalDialog(
            activity: Activity,
            content: String,
            request: PermissionRequest,
            showCloseButton: Boolean
        ) {
            // Fills in the reject label and passes showCloseButton through unchanged.
            showRationalDialog(activity, content, activity.resources.getString(R.string.permission_reject), request, showCloseButton)
        }

        @JvmStatic
        fun showRationalDialog(
            activity: Activity,
            content: String,
            cancelText: String,
            request: PermissionRequest
        ) {
            showRationalDialog(activity, content, cancelText, request, true)
        }

        @JvmStatic
        fun showRationalDialog(
            activity: Activity,
            content: String,
            cancelText: String,
            request: PermissionRequest,
            showCloseButton: Boolean
        ) {
            DialogDefaults.getBasicBuilder(activity).apply {
                title(activity.getString(R.string.permission_title, activity.getText(R.string.app_name)))
                content(content)
                positiveText(R.string.permission_confirm)
                negativeText(cancelText)
                cancelable(false)
                addCloseButton(showCloseButton)
                // Unlike the never-ask dialog, no caller callback is taken here; the buttons only
                // steer the request.
                callback(RationaleCallback(activity, request))
            }.show()
        }

        /**
         * Maps dialog buttons to the request: negative always cancels, positive proceeds only
         * while the activity is not finishing, and neutral leaves the request untouched.
         */
        class RationaleCallback(private val activity: Activity, private val request: PermissionRequest) : MaterialDialog.ButtonCallback() {
            override fun onNegative(dialog: MaterialDialog) {
                super.onNegative(dialog)
                request.cancel()
            }

            override fun onPositive(dialog: MaterialDialog) {
                super.onPositive(dialog)
                // When the activity is finishing, this press gives the request neither proceed nor
                // cancel.
                if (!activity.isFinishing) request.proceed()
            }
        }

        /**
         * Forwards each button event to the optional caller callback after the base handling; a
         * null callback just turns forwarding off.
         */
        class SettingsRedirectCallback(
            private val activity: Activity,
            private val callback: MaterialDialog.ButtonCallback?
        ) : MaterialDialog.ButtonCallback() {
            override fun onAny(dialog: MaterialDialog) {
                super.onAny(dialog)
                callback?.onAny(dialog)
            }

            override fun onNegative(dialog: MaterialDialog) {
                super.onNegative(dialog)
                callback?.onNegative(dialog)
            }

            override fun onNeutral(dialog: MaterialDialog) {
                super.onNeutral(dialog)
                callback?.onNeutral(dialog)
            }

            override fun onPositive(dialog: MaterialDialog) {
                super.onPositive(dialog)
                // The caller's onPositive runs before the settings page is launched.
                callback?.onPositive(dialog)
                // Open the app's details page in the system settings
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task instead of on
                // top of the app's back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The package: scheme URI tells the details-settings action which app to show.
                intent.data = Uri.parse("package:" + activity.packageName)
                activity.startActivity(intent)
            }
        }
    }
}
