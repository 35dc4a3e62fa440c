/*
 * Builds the texts, toasts and dialogs shown around runtime permission requests. The hint getters
 * format string resources with the app name and a permission name, and the toasts show the denied
 * hint. Each dialog overload without a cancel text fills in the reject string and forwards to the
 * fuller overload. The rationale dialog drives a PermissionRequest: confirm calls proceed and
 * reject calls cancel, so the request's outcome follows the button the user taps. The never-ask
 * dialog sends the user to the system app settings and reports either button through the same
 * callback.
 */
package com.netease.appcommon.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import dialog.ActionButton
import dialog.BoldTextButton
import dialog.SimpleDialogBuilder
import dialog.StyledButton
import dialog.TextButton
import permissionres.R
import permissions.PermissionRequest
import app.util4.ToastUtils

class PermissionDialogs {

    companion object {
        @JvmStatic
        fun getDeniedHint(context: Context?, name: String): String {
            // Returns an empty string instead of a hint when context is null; the denied hint
            // takes only the permission name as its format argument.
            return context?.getString(R.string.permission_denied_hint, name) ?: ""
        }

        @JvmStatic
        fun getNeverAskHint(context: Context?, name: String): String {
            // Unlike the denied hint, this format takes the app name first and the permission name
            // second; a null context yields an empty string.
            return context?.getString(R.string.permission_never_ask_hint, context.getString(R.string.app_name), name) ?: ""
        }

        @JvmStatic
        fun getRationHint(context: Context?, name: String): String {
            // Same argument order as the never-ask hint: app name, then permission name.
            return context?.getString(R.string.permission_rational_hint, context.getString(R.string.app_name), name) ?: ""
        }

        @JvmStatic
        fun showDeniedToast(context: Context, @StringRes permissionName: Int) {
            // permissionName is a string resource id, resolved to text before being formatted into
            // the denied hint.
            ToastUtils.show(context.getString(R.string.permission_denied_hint, context.getString(permissionName)))
        }

        @JvmStatic
        fun showDeniedToast(fragment: Fragment, @StringRes permissionName: Int) {
            // Resolves both strings through the fragment, so the fragment must be attached to a
            // context when this is called.
            ToastUtils.show(fragment.getString(R.string.permission_denied_hint, fragment.getString(permissionName)))
        }

        @JvmStatic
        fun showNeverAskDialog(
            activity: FragmentActivity,
            content: String,
            callback: MaterialDialog.ButtonCallback?
        ) {
            // Defaults the reject button text to the permission_reject string.
            val cancel = activity.getString(R.string.permission_reject)
            showNeverAskDialog(activity, content, cancel, callback)
        }

        @JvmStatic
        fun showRationalDialog(
            activity: FragmentActivity,
            title: String,
            content: String,
            request: PermissionRequest,
            callback: ((String, String) -> Unit)? = null
        ) {
            val cancel = activity.resources.getString(R.string.permission_reject)
            showRationalDialog(activity, title, content, cancel, request, callback)
        }

        @JvmStatic
        fun showNeverAskDialog(
            activity: FragmentActivity,
            content: String,
            cancelText: String,
            callback: MaterialDialog.ButtonCallback?
        ) {
            // Confirm opens settings and then calls onAny(null), and reject only calls
            // onAny(null), so the callback cannot tell which button was tapped and never receives
            // the dialog.
            SimpleDialogBuilder(activity)
                .setTitle(BoldTextButton(activity.getString(R.string.permission_never_ask_title, activity.getText(R.string.app_name))))
                .setContent(StyledButton(content))
                .addIconButton(ActionButton(
                    stringRes = R.string.permission_confirm,
                    onClick = {
                        // Opens this app's system settings page so the user can grant the permission there
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.data = Uri.parse("package:${activity.packageName}")
                        activity.startActivity(intent)
                        callback?.onAny(null)
                    }
                ))
                .addButton(TextButton(
                    cancelText,
                    onClick = { callback?.onAny(null) }
                ))
                .setCancelable(false)
                .show()
        }

        @JvmStatic
        fun showRationalDialog(
            activity: FragmentActivity,
            title: String,
            content: String,
            cancelText: String,
            request: PermissionRequest,
            callback: ((String, String) -> Unit)? = null
        ) {
            // The dialog is made non-cancelable, which leaves the two buttons as the way to answer
            // the request. Reject cancels the request without invoking callback. If the activity
            // is already finishing, confirm does nothing: neither proceed nor cancel is called,
            // and callback is skipped.
            SimpleDialogBuilder(activity)
                .setTitle(BoldTextButton(title))
                .setContent(StyledButton(content))
                .addIconButton(ActionButton(
                    stringRes = R.string.permission_confirm,
                    onClick = {
                        if (!activity.isFinishing) {
                            // proceed runs before the callback, which then receives the same title
                            // and content the dialog showed.
                            request.proceed()
                            callback?.invoke(title, content)
                        }
                    }
                ))
                .addButton(TextButton(
                    cancelText,
                    onClick = { request.cancel() }
                ))
                .setCancelable(false)
                .show()
        }
    }
}
