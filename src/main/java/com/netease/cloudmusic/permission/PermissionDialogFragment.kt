/*
 * Hosts a runtime permission request inside an invisible bottom-sheet fragment and reports the
 * outcome through a PermissionCallback. The companion launch methods call onSuccess right away
 * when PermissionUtils says the permission is already held. Otherwise they show this fragment
 * through DialogLauncher and fill in the callback, permission key, rationale override and close
 * flag in the setup lambda. onStart reads those fields and hands the key to one of the
 * app.permission4 request helpers. The remaining public methods are per-group outcomes: granted
 * ones report success, denied and never-ask ones report failure and close the sheet with
 * dismiss2(true), and rationale ones pass the pending request to a rationale dialog.
 */
package com.netease.cloudmusic.permission

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import bottomsheet.BottomSheetConfig
import bottomsheet.DialogLauncher
import com.afollestad.materialdialogs.MaterialDialog
import com.netease.cloudmusic.bottom.CommonDialogFragment
import app.permission4.onRequestPermissionsResult
import app.permission4.requestAudio
import app.permission4.requestCalendar
import app.permission4.requestCamera
import app.permission4.requestCameraAndAudio
import app.permission4.requestLocation
import app.permission4.requestMedia
import app.permission4.requestStorage
import listener.PermissionCallback
import listener.FragmentRequest
import listener.PermissionHelper
import app.media.PermissionUtils
import permissions.PermissionRequest
import app.theme2.AppUtils
import app.theme2.DialogDefaults
import app.util4.ToastUtils

class PermissionDialogFragment : CommonDialogFragment() {
    /**
     * Receives the outcome and may be null; every use is null-safe, so with no callback the
     * outcomes are dropped silently.
     */
    var callback: PermissionCallback? = null
    /**
     * Either a Manifest.permission constant or one of the composite keys matched in onStart
     * ("FINE_AND_COARSE_LOCATION", "CAMERA_AND_RECORD"); a null or unmatched value makes onStart
     * dismiss without calling the callback.
     */
    private var permission: String? = null
    /**
     * Tri-state: null defers to the framework's own rationale decision, while true or false forces
     * that answer for every permission.
     */
    private var showRationale: Boolean? = null
    /**
     * Forwarded to every rationale and never-ask dialog built below; defaults to true.
     */
    private var showDialogClose: Boolean = true

    fun setPermission(permission: String?) {
        this.permission = permission
    }

    fun setShowRationale(showRationale: Boolean?) {
        this.showRationale = showRationale
    }

    fun setShowDialogClose(showDialogClose: Boolean) {
        this.showDialogClose = showDialogClose
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // An empty full-size container is enough because the sheet only hosts the request and the
        // dialogs it opens, not any visible content of its own.
        return FrameLayout(container.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Transparent, shadowless, full height and not closable with back, so the sheet stays
     * invisible and ends only through onStart's dismiss or an outcome handler.
     */
    override fun createConfig(): BottomSheetConfig {
        return super.createConfig().apply {
            background = ColorDrawable(Color.TRANSPARENT)
            isBackDismiss = false
            isFullScreen = false
            height = ViewGroup.LayoutParams.MATCH_PARENT
            windowFlags = DialogDefaults.defaultWindowFlags
            isShadowVisible = false
        }
    }

    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        // Example: launching with showRationale = false makes this return false even when the
        // system would show a rationale, so the rationale step is skipped.
        return showRationale ?: super.shouldShowRequestPermissionRationale(permission)
    }

    override fun onStart() {
        super.onStart()
        // Trace: "CAMERA_AND_RECORD" goes to requestCameraAndAudio; READ_MEDIA_VIDEO on an Android
        // 13 device with target SDK 33 goes to requestMedia, and the same key on Android 12 goes
        // to requestStorage.
        permission?.let { perm ->
            when (perm) {
                "FINE_AND_COARSE_LOCATION" -> requestLocation(callback)
                Manifest.permission.RECORD_AUDIO -> requestAudio(callback)
                "CAMERA_AND_RECORD" -> requestCameraAndAudio(callback)
                Manifest.permission.CAMERA -> requestCamera(callback)
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO -> {
                    // Apps targeting Android 13 on Android 13+ ask for media permissions instead of storage
                    if (context!!.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestMedia(callback)
                    } else {
                        requestStorage(callback)
                    }
                }
                // Write storage uses the same two-part SDK check as the read group, so on Android
                // 13+ with target 13+ it is also requested as media.
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    if (context!!.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestMedia(callback)
                    } else {
                        requestStorage(callback)
                    }
                }
                // Read and write calendar share one request; any other string falls to dismiss
                // with no callback.
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR -> requestCalendar(callback)
                else -> dismiss()
            }
        } ?: dismiss()
    }

    // Called once the requested permission has been granted
    fun onCalendarGranted(callback: PermissionCallback?) {
        // Success is reported before the sheet closes, so the caller runs its code while the
        // fragment is still attached.
        callback?.onSuccess()
        dismiss2(true)
    }

    fun onCameraAndRecordGranted(callback: PermissionCallback?) {
        callback?.onSuccess()
        dismiss2(true)
    }

    fun onCameraGranted(callback: PermissionCallback?) {
        callback?.onSuccess()
        dismiss2(true)
    }

    fun onLocationGranted(callback: PermissionCallback?) {
        callback?.onSuccess()
        dismiss2(true)
    }

    fun onSdcardGranted(callback: PermissionCallback?) {
        callback?.onSuccess()
        dismiss2(true)
    }

    fun onMediaGranted(callback: PermissionCallback?) {
        // Media grants go through the storage success path.
        onSdcardGranted(callback)
    }

    fun onRecordGranted(callback: PermissionCallback?) {
        callback?.onSuccess()
        dismiss2(true)
    }

    fun showCameraRecordRationale(rationaleRequest: PermissionRequest) {
        // If the fragment has no activity, nothing is shown and nothing here moves the pending
        // request forward or ends the flow.
        activity?.let {
            // The message is rationaleMessage formatted with the app name and the permission's
            // display name. The pending request is paired with this fragment in a FragmentRequest,
            // so the next step depends on that dialog.
            PermissionHelper.showRationalDialog(
                it, getString(AppUtils.rationaleMessage, getString(AppUtils.appName), getString(AppUtils.permissionCameraAndRecord)),
                FragmentRequest(this@PermissionDialogFragment, rationaleRequest), showDialogClose
            )
        }
    }

    /**
     * Handles the case where the system will no longer prompt.
     */
    fun showCameraRecordNeverAsk() {
        activity?.let {
            PermissionHelper.showNeverAskDialog(
                it, getString(AppUtils.neverAskMessage, getString(AppUtils.appName), getString(AppUtils.permissionCameraAndRecord)), showDialogClose, object :
                    MaterialDialog.ButtonCallback() {
                // onAny fires for whichever button is pressed, so every choice reports failure and
                // closes the sheet.
                override fun onAny(dialog: MaterialDialog?) {
                    callback?.onFailure()
                    dismiss2(true)
                }
            })
        }
    }

    /**
     * Shows a toast naming the denied permission, then reports failure and closes; the other
     * denied handlers follow the same order.
     */
    fun onCameraRecordDenied() {
        ToastUtils.show(getString(AppUtils.permissionDeniedToast, getString(AppUtils.permissionCameraAndRecord)))
        callback?.onFailure()
        dismiss2(true)
    }

    fun showCameraRationale(rationaleRequest: PermissionRequest) {
        activity?.let {
            PermissionHelper.showRationalDialog(
                it, getString(AppUtils.rationaleMessage, getString(AppUtils.appName), getString(AppUtils.permissionCamera)),
                FragmentRequest(this@PermissionDialogFragment, rationaleRequest), showDialogClose
            )
        }
    }

    fun showCameraNeverAsk() {
        activity?.let {
            PermissionHelper.showNeverAskDialog(
                it, getString(AppUtils.neverAskMessage, getString(AppUtils.appName), getString(AppUtils.permissionCamera)), showDialogClose, object :
                    MaterialDialog.ButtonCallback() {
                override fun onAny(dialog: MaterialDialog?) {
                    callback?.onFailure()
                    dismiss2(true)
                }
            })
        }
    }

    fun onCameraDenied() {
        ToastUtils.show(getString(AppUtils.permissionDeniedToast, getString(AppUtils.permissionCamera)))
        callback?.onFailure()
        dismiss2(true)
    }

    fun showLocationRationale(rationaleRequest: PermissionRequest) {
        activity?.let {
            PermissionHelper.showRationalDialog(
                it, getString(AppUtils.rationaleMessage, getString(AppUtils.appName), getString(AppUtils.permissionLocation)),
                FragmentRequest(this@PermissionDialogFragment, rationaleRequest), showDialogClose
            )
        }
    }

    fun showLocationNeverAsk() {
        activity?.let {
            PermissionHelper.showNeverAskDialog(
                it, getString(AppUtils.neverAskMessage, getString(AppUtils.appName), getString(AppUtils.permissionLocation)), showDialogClose, object :
                    MaterialDialog.ButtonCallback() {
                override fun onAny(dialog: MaterialDialog?) {
                    callback?.onFailure()
                    dismiss2(true)
                }
            })
        }
    }

    fun onLocationDenied() {
        ToastUtils.show(getString(AppUtils.permissionDeniedToast, getString(AppUtils.permissionLocation)))
        callback?.onFailure()
        dismiss2(true)
    }

    fun showRecordRationale(rationaleRequest: PermissionRequest) {
        activity?.let {
            PermissionHelper.showRationalDialog(
                it, getString(AppUtils.rationaleMessage, getString(AppUtils.appName), getString(AppUtils.permissionRecord)),
                FragmentRequest(this@PermissionDialogFragment, rationaleRequest), showDialogClose
            )
        }
    }

    fun showRecordNeverAsk() {
        activity?.let {
            PermissionHelper.showNeverAskDialog(
                it, getString(AppUtils.neverAskMessage, getString(AppUtils.appName), getString(AppUtils.permissionRecord)), showDialogClose, object :
                    MaterialDialog.ButtonCallback() {
                override fun onAny(dialog: MaterialDialog?) {
                    callback?.onFailure()
                    dismiss2(true)
                }
            })
        }
    }

    fun onRecordDenied() {
        ToastUtils.show(getString(AppUtils.permissionDeniedToast, getString(AppUtils.permissionRecord)))
        callback?.onFailure()
        dismiss2(true)
    }

    fun showSdcardRationale(rationaleRequest: PermissionRequest) {
        activity?.let {
            PermissionHelper.showRationalDialog(
                it, getString(AppUtils.rationaleMessage, getString(AppUtils.appName), getString(AppUtils.permissionSdcard)),
                FragmentRequest(this@PermissionDialogFragment, rationaleRequest), showDialogClose
            )
        }
    }

    fun showSdcardNeverAsk() {
        activity?.let {
            PermissionHelper.showNeverAskDialog(
                it, getString(AppUtils.neverAskMessage, getString(AppUtils.appName), getString(AppUtils.permissionSdcard)), showDialogClose, object :
                    MaterialDialog.ButtonCallback() {
                override fun onAny(dialog: MaterialDialog?) {
                    callback?.onFailure()
                    dismiss2(true)
                }
            })
        }
    }

    fun onSdcardDenied() {
        ToastUtils.show(getString(AppUtils.permissionDeniedToast, getString(AppUtils.permissionSdcard)))
        callback?.onFailure()
        dismiss2(true)
    }

    // Media permissions reuse the storage texts
    fun showMediaRationale(rationaleRequest: PermissionRequest) {
        showSdcardRationale(rationaleRequest)
    }

    fun showMediaNeverAsk() {
        showSdcardNeverAsk()
    }

    fun onMediaDenied() {
        onSdcardDenied()
    }

    /**
     * Unlike the other rationale methods, this one passes a fixed literal message instead of a
     * formatted AppUtils string.
     */
    fun showCalendarRationale(rationaleRequest: PermissionRequest) {
        activity?.let {
            PermissionHelper.showRationalDialog(
                it, "\u5f00\u901a\u65e5\u5386\u6743\u9650\u53ef\u4ee5\u5e2e\u4f60\u53ca\u65f6\u4e86\u89e3\u76f4\u64ad\u76f8\u5173\u52a8\u6001",
                FragmentRequest(this@PermissionDialogFragment, rationaleRequest), showDialogClose
            )
        }
    }

    /**
     * No never-ask dialog is shown for calendar; it goes straight to the denial path.
     */
    fun showCalendarNeverAsk() {
        onCalendarDenied()
    }

    /**
     * Unlike the other denied handlers, calendar shows no toast before reporting failure.
     */
    fun onCalendarDenied() {
        callback?.onFailure()
        dismiss2(true)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        // The framework handling runs first. After that, the app.permission4 handler gets only the
        // request code and grant results; the permissions array is not forwarded.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The first two overloads chain into the five-parameter one, filling showRationale with null
     * and showDialogClose with true.
     */
    companion object PermissionLauncher {
        fun launch(
            context: FragmentActivity?,
            permission: String,
            callback: PermissionCallback? = null
        ) {
            launch(context, permission, null, callback)
        }

        fun launch(
            context: FragmentActivity?,
            permission: String,
            showRationale: Boolean? = null,
            callback: PermissionCallback? = null
        ) {
            launch(context, permission, showRationale, true, callback)
        }

        fun launch(
            context: FragmentActivity?,
            permission: String,
            showRationale: Boolean? = null,
            showDialogClose: Boolean = true,
            callback: PermissionCallback? = null
        ) {
            // With no activity, the method returns silently and the callback is never invoked.
            if (context == null) return
            // When the permission is already held, onSuccess is called synchronously on the
            // caller's thread and no fragment is created.
            if (PermissionUtils.checkPermissions(context, permission)) {
                callback?.onSuccess()
            } else {
                // The setup lambda fills the fields that onStart reads; each assignment is
                // null-safe in case the launcher passes no fragment.
                DialogLauncher.show(
                    context,
                    PermissionDialogFragment::class.java,
                    null,
                    true
                ) { fragment ->
                    fragment?.callback = callback
                    fragment?.setPermission(permission)
                    fragment?.setShowRationale(showRationale)
                    fragment?.setShowDialogClose(showDialogClose)
                }
            }
        }
    }
}
