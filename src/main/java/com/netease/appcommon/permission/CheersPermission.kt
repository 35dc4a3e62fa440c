/*
 * Runs one Android runtime-permission request from an invisible full-height bottom sheet and
 * reports the outcome to a PermissionCallback. The companion's launch checks the key first and
 * opens the sheet only when something is missing. After the view is created,
 * requestPermissionsIfNeeded expands the key into concrete permissions, shows a title-and-content
 * tip, and makes the framework request. onRequestPermissionsResult passes the answer to
 * handleRequestResult, which reports success or shows a denied toast or a never-ask dialog, and
 * then closes the sheet. The requesting flag blocks overlapping requests, and granted decides
 * whether onDialogDismissed calls onFailure.
 */
package com.netease.appcommon.permission

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import bottomsheet.BottomSheetConfig
import bottomsheet.DialogLauncher
import com.afollestad.materialdialogs.MaterialDialog
import com.netease.cloudmusic.bottom.CommonDialogFragment
import commonres.R
import listener.FragmentRequest
import listener.PermissionCallback
import permissions.PermissionRequest
import permissiontip.AppUtils
import app.media.PermissionUtils
import app.storage.CacheManager
import app.util4.ToastUtils

/**
 * setCallback and setPermission must run before the posted requestPermissionsIfNeeded call; a null
 * or unknown permission key makes the sheet dismiss itself without asking.
 */
class CheersPermission : CommonDialogFragment() {

    /**
     * May be null; the user still sees toasts and dialogs, but nothing is reported back.
     */
    private var callback: PermissionCallback? = null
    /**
     * Either a Manifest permission name or one of the grouped keys "LOCATIONS" and
     * "CAMERA_AND_RECORD"; it selects both the permissions to request and the tip text.
     */
    private var permission: String? = null
    /**
     * Set only by notifySuccess; once true, requestPermissionsIfNeeded does nothing and
     * onDialogDismissed skips onFailure.
     */
    private var granted: Boolean = false
    /**
     * True from the framework request until its result is handled, the request throws, or
     * onDestroy runs; results that arrive while it is false are ignored.
     */
    private var requesting: Boolean = false
    /**
     * The tip shown alongside the system prompt; it is hidden on every result, on success, on
     * dismissal and in onDestroy.
     */
    private val rationaleDialog = AppUtils()
    private var pendingPermissions: List<String> = emptyList()

    /**
     * The first matching branch wins, so order matters: a list holding both CAMERA and
     * RECORD_AUDIO matches the combined branch and gets the camera label, not the record label. A
     * list that matches nothing gets a fixed generic label.
     */
    private fun getPermissionLabel(permissions: List<String>): String {
        return when {
            permissions.contains(Manifest.permission.READ_PHONE_STATE) -> getString(R.string.permission_permissionPhone)
            permissions.contains(Manifest.permission.RECORD_AUDIO) && permissions.contains(Manifest.permission.CAMERA) ->
                getString(R.string.permission_permissionCamera)
            permissions.contains(Manifest.permission.RECORD_AUDIO) -> getString(R.string.permission_permissionRecord)
            permissions.contains(Manifest.permission.CAMERA) -> getString(R.string.permission_permissionCamera)
            permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ->
                getString(R.string.permission_permissionSdcard)
            permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) ->
                getString(R.string.permission_permissionLocation)
            permissions.contains(Manifest.permission.READ_CALENDAR) || permissions.contains(Manifest.permission.WRITE_CALENDAR) ->
                getString(R.string.permission_permissionCalendar)
            else -> "权限"
        }
    }

    // Maps a requested key (a single permission or a grouped key such as "LOCATIONS") to the permissions to request.
    private fun expandPermission(perm: String): List<String> {
        // A calendar key expands to both read and write, so one request covers the pair, and
        // "LOCATIONS" asks for fine and coarse together. Any unlisted key yields an empty list,
        // which requestPermissionsIfNeeded treats as a reason to dismiss.
        return when (perm) {
            Manifest.permission.POST_NOTIFICATIONS -> {
                listOf(Manifest.permission.POST_NOTIFICATIONS)
            }
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            "LOCATIONS" -> {
                listOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            }
            Manifest.permission.CAMERA -> {
                listOf(Manifest.permission.CAMERA)
            }
            Manifest.permission.RECORD_AUDIO -> {
                listOf(Manifest.permission.RECORD_AUDIO)
            }
            Manifest.permission.WRITE_CALENDAR -> {
                listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            }
            "CAMERA_AND_RECORD" -> {
                listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            }
            Manifest.permission.READ_CALENDAR -> {
                listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            }
            Manifest.permission.READ_PHONE_STATE -> {
                listOf(Manifest.permission.READ_PHONE_STATE)
            }
            Manifest.permission.READ_MEDIA_IMAGES -> {
                // On API 34+, adding READ_MEDIA_VISUAL_USER_SELECTED lets the system offer access
                // to only the selected photos; handleRequestResult then accepts that partial
                // grant.
                if (Build.VERSION.SDK_INT >= 34) {
                    listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                } else {
                    listOf(Manifest.permission.READ_MEDIA_IMAGES)
                }
            }
            Manifest.permission.READ_MEDIA_VIDEO -> {
                if (Build.VERSION.SDK_INT >= 34) {
                    listOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                } else {
                    listOf(Manifest.permission.READ_MEDIA_VIDEO)
                }
            }
            Manifest.permission.READ_MEDIA_AUDIO -> {
                listOf(Manifest.permission.READ_MEDIA_AUDIO)
            }
            Manifest.permission.BLUETOOTH_CONNECT -> {
                listOf(Manifest.permission.BLUETOOTH_CONNECT)
            }
            else -> emptyList()
        }
    }

    /**
     * Uses the same priority order as getPermissionLabel, returning a title and body for the
     * rationale dialog. The phone and calendar titles are formatted with the app name. With no
     * attached context it returns two empty strings, because the getString calls need one.
     */
    private fun getDialogTexts(permissions: List<String>): Pair<String, String> {
        context ?: return Pair("", "")

        return when {
            permissions.contains(Manifest.permission.READ_PHONE_STATE) -> Pair(
                getString(R.string.permission_phoneTitle, getString(R.string.app_name)),
                getString(R.string.permission_phoneContent)
            )

            // This combined test must come before the single RECORD_AUDIO and CAMERA branches;
            // otherwise a camera-and-record request would get audio-only text.
            permissions.contains(Manifest.permission.RECORD_AUDIO) &&
                    permissions.contains(Manifest.permission.CAMERA) -> Pair(
                getString(R.string.permission_cameraRecordTitle),
                getString(R.string.permission_cameraRecordContent)
            )

            permissions.contains(Manifest.permission.RECORD_AUDIO) -> Pair(
                getString(R.string.permission_recordTitle),
                getString(R.string.permission_recordContent)
            )

            permissions.contains(Manifest.permission.CAMERA) -> Pair(
                getString(R.string.permission_cameraTitle),
                getString(R.string.permission_cameraContent)
            )

            permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) -> Pair(
                getString(R.string.permission_sdcardTitle),
                getString(R.string.permission_sdcardContent)
            )

            permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) -> Pair(
                getString(R.string.permission_locationTitle),
                getString(R.string.permission_locationContent)
            )

            permissions.contains(Manifest.permission.READ_CALENDAR) ||
                    permissions.contains(Manifest.permission.WRITE_CALENDAR) -> Pair(
                getString(R.string.permission_calendarTitle, getString(R.string.app_name)),
                "开通日历权限可以帮你及时了解直播相关动态"
            )

            else -> Pair(
                "权限请求",
                "需要相关权限才能正常使用功能"
            )
        }
    }

    /**
     * In the result path this runs after a denial when the system will no longer show a rationale,
     * which means further prompts are suppressed. Any button closes the sheet, checked with
     * isAdded because the fragment may already be detached.
     */
    private fun showNeverAskPermissions(permissions: List<String>) {
        val activity = this.activity ?: run {
            cancel(true)
            return
        }

        val permissionName = getPermissionLabel(permissions)
        val message = getString(R.string.permission_neverAskMessage, getString(R.string.app_name), permissionName)
        PermissionDialogs.showNeverAskDialog(activity, message, object : MaterialDialog.ButtonCallback() {
            override fun onAny(dialog: MaterialDialog) {
                if (isAdded) {
                    this@CheersPermission.cancel(true)
                }
            }
        })
    }

    /**
     * Closes the sheet with granted still false.
     */
    private fun showDeniedToast(permissions: List<String>) {
        val permissionName = getPermissionLabel(permissions)
        ToastUtils.show(getString(R.string.permission_deniedToast, permissionName))
        cancel(true)
    }

    /**
     * Used both when requestPermissions throws and when the result arrives with empty arrays, as
     * happens when the request is interrupted.
     */
    private fun showRequestFailedToast() {
        ToastUtils.show("权限请求失败")
        cancel(true)
    }

    /**
     * Hides the tip first so it does not stay over the toast or dialog. Any denied entry fails the
     * request unless a partial media grant is present. Example: on API 34, images denied but
     * VISUAL_USER_SELECTED granted sets partialMedia to true and takes the success path.
     */
    private fun handleRequestResult(permissions: List<String>, grantResults: List<Boolean>) {
        cancelRationaleDialog()
        if (grantResults.isEmpty()) {
            showRequestFailedToast()
            return
        }
        // Partial (user-selected) media access counts as granted on API 34+.
        val partialMedia = Build.VERSION.SDK_INT >= 34 && permissions.zip(grantResults).any {
            it.first == Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED && it.second
        }
        if (!partialMedia && grantResults.any { !it }) {
            val activity = this.activity ?: run {
                cancel(true)
                return
            }

            // Right after a denial, true means the user simply declined and can be asked again;
            // false for every entry leads to the never-ask dialog.
            val shouldShowRationale = permissions.any {
                ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
            }

            if (shouldShowRationale) {
                showDeniedToast(permissions)
            } else {
                showNeverAskPermissions(permissions)
            }
        } else {
            // For storage keys, CacheManager.ensureAllDirs runs before onSuccess is called.
            when (permission) {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    CacheManager.ensureAllDirs()
                }
            }
            callback.notifySuccess()
            cancel(true)
        }
    }

    private fun cancelRationaleDialog() {
        rationaleDialog.hide()
    }

    /**
     * requesting is set before the call so that a repeated proceed or check returns early. If the
     * call throws, the flag is reset and the failure toast closes the sheet. The request goes
     * through this fragment, so its answer comes back to onRequestPermissionsResult with
     * REQUEST_CODE.
     */
    private fun requestPermissionsNow(permissions: List<String>) {
        if (!requesting && isAdded) {
            requesting = true
            try {
                requestPermissions(permissions.toTypedArray(), REQUEST_CODE)
            } catch (e: Exception) {
                requesting = false
                showRequestFailedToast()
            }
        }
    }

    /**
     * granted becomes true even when the callback is null, so the dismissal that follows does not
     * report failure; onSuccess runs before the flag is set.
     */
    private fun PermissionCallback?.notifySuccess() {
        this?.onSuccess()
        granted = true
        cancelRationaleDialog()
    }

    /**
     * Stops at the first permission that is not held and then asks for the whole list, not only
     * the missing entries. If every entry is already held, it reports success and closes the
     * sheet. If any entry should show a rationale, the request waits for the rationale dialog's
     * proceed; otherwise it starts at once.
     */
    private fun checkPermissionsAndRequest(permissions: List<String>) {
        if (requesting) return

        val activity = activity ?: run {
            dismiss()
            return
        }

        for (p in permissions) {
            if (!PermissionUtils.checkPermissions(activity, p)) {
                pendingPermissions = permissions
                val shouldShowRationale = permissions.any {
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
                }
                if (shouldShowRationale) {
                    showRationaleDialog(permissions)
                } else {
                    // Passes the original key rather than the expanded list, so the tip text comes
                    // from showPermissionDialog's own key table.
                    showPermissionDialog(permission)
                    requestPermissionsNow(permissions)
                }
                return
            }
        }

        callback.notifySuccess()
        cancel(true)
    }

    /**
     * Keys missing from this table, such as calendar, notifications, media or Bluetooth keys,
     * produce no tip and hide any tip already shown; the request itself still goes ahead.
     */
    private fun showPermissionDialog(currentPermission: String?) {
        val (title, content) = when (currentPermission) {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            "LOCATIONS" -> Pair(getString(R.string.permission_locationTitle), getString(R.string.permission_locationContent))
            "CAMERA_AND_RECORD" -> Pair(getString(R.string.permission_cameraRecordTitle), getString(R.string.permission_cameraRecordContent))
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> Pair(getString(R.string.permission_sdcardTitle), getString(R.string.permission_sdcardContent))
            Manifest.permission.READ_PHONE_STATE ->
                Pair(getString(R.string.permission_phoneTitle, getString(R.string.app_name)), getString(R.string.permission_phoneContent))
            Manifest.permission.CAMERA -> Pair(getString(R.string.permission_cameraTitle), getString(R.string.permission_cameraContent))
            Manifest.permission.RECORD_AUDIO -> Pair(getString(R.string.permission_recordTitle), getString(R.string.permission_recordContent))
            else -> null
        } ?: run {
            cancelRationaleDialog()
            return
        }

        val activity = this.activity ?: return
        if (isAdded) {
            rationaleDialog.show(activity, title, content)
        }
    }

    /**
     * Handed to PermissionDialogs.showRationalDialog as a function reference; it shows the tip
     * only while the fragment is attached to an activity.
     */
    private fun showDialog(title: String, content: String) {
        val activity = this.activity
        if (activity != null && isAdded) {
            rationaleDialog.show(activity, title, content)
        }
    }

    /**
     * Wraps proceed and cancel in a FragmentRequest. proceed starts the request only if the
     * fragment is attached and no request is in flight, and cancel closes the sheet. With no
     * activity the sheet is dismissed instead.
     */
    private fun showRationaleDialog(permissions: List<String>) {
        val activity = this.activity ?: run {
            dismiss()
            return
        }

        val (title, content) = getDialogTexts(permissions)
        val fragmentRequest = FragmentRequest(
            this,
            object : PermissionRequest {
                override fun proceed() {
                    if (isAdded && !requesting) {
                        requestPermissionsNow(permissions)
                    }
                }

                override fun cancel() {
                    if (isAdded) {
                        this@CheersPermission.cancel(true)
                    }
                }
            }
        )

        PermissionDialogs.showRationalDialog(activity, title, content, fragmentRequest, this::showDialog)
    }

    /**
     * Entry point, posted once from onViewCreated. It returns early when the permission is already
     * granted or a request is in flight, and dismisses the sheet for a null key or a key that
     * expandPermission does not know.
     */
    private fun requestPermissionsIfNeeded() {
        if (granted || requesting) return

        val currentPermission = permission ?: run {
            dismiss()
            return
        }

        val permissions = expandPermission(currentPermission)
        if (permissions.isNotEmpty()) {
            checkPermissionsAndRequest(permissions)
        } else {
            dismiss()
        }
    }

    /**
     * Calls onFailure whenever the sheet closes before a grant: after a denial, a never-ask
     * dialog, a failed request, a missing activity or an unknown key. The tip is hidden in every
     * case.
     */
    override fun onDialogDismissed(dialog: Dialog) {
        super.onDialogDismissed(dialog)
        val cb = callback
        if (!granted && cb != null) {
            cb.onFailure()
        }
        cancelRationaleDialog()
    }

    /**
     * Transparent background with no shadow, and a back press does not dismiss the sheet.
     */
    override fun createConfig(): BottomSheetConfig {
        val config = super.createConfig()
        config.background = ColorDrawable(0)
        config.isBackDismiss = false
        config.isFullScreen = false
        config.height = ViewGroup.LayoutParams.MATCH_PARENT
        config.windowFlags = R.style.PermissionDialog
        config.isShadowVisible = false
        return config
    }

    /**
     * An empty full-size container; the only visible UI comes from the tip, the system prompt, the
     * toasts and the never-ask dialog.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val wrapper = FrameLayout(container.context)
        wrapper.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return wrapper
    }

    fun setCallback(t: PermissionCallback?) {
        callback = t
    }

    /**
     * Hides the tip so it does not outlive the fragment, and clears requesting.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelRationaleDialog()
        requesting = false
    }

    /**
     * Results with another request code, or results that arrive when no request is in flight, are
     * ignored. requesting is cleared only after handleRequestResult returns, so it is still true
     * while the result is being handled.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE && requesting) {
            // Grant codes are mapped to booleans by position, so each one stays paired with its
            // permission for the zip in handleRequestResult.
            handleRequestResult(permissions.toList(), grantResults.map { it == PackageManager.PERMISSION_GRANTED })
            requesting = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting delays the request until after the view is attached, instead of making it during
        // view creation.
        view.post { requestPermissionsIfNeeded() }
    }

    fun setPermission(u: String?) {
        permission = u
    }

    companion object {
        private const val REQUEST_CODE = 1001

        /**
         * A null activity does nothing, and the callback is not called. If the key is already
         * satisfied, onSuccess runs at once and no sheet is created. Otherwise DialogLauncher.show
         * builds the sheet and the lambda passes the callback and key to it.
         */
        fun launch(context: FragmentActivity?, permission: String, callback: PermissionCallback? = null) {
            if (context == null) return
            if (checkPermission(context, permission)) {
                callback?.onSuccess()
            } else {
                DialogLauncher.show(context, CheersPermission::class.java, null, true) {
                    it?.setCallback(callback)
                    it?.setPermission(permission)
                }
            }
        }

        /**
         * Returns true only when every permission listed for the key is held. Example: "LOCATIONS"
         * with only coarse location granted returns false, so launch opens the sheet. Unlike
         * expandPermission, an unlisted key is checked as the permission name itself.
         */
        fun checkPermission(context: FragmentActivity?, permission: String): Boolean {
            if (context == null) return false
            val perms = when (permission) {
                Manifest.permission.READ_EXTERNAL_STORAGE -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                "LOCATIONS" -> listOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
                Manifest.permission.CAMERA -> listOf(Manifest.permission.CAMERA)
                Manifest.permission.RECORD_AUDIO -> listOf(Manifest.permission.RECORD_AUDIO)
                Manifest.permission.WRITE_CALENDAR -> listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                "CAMERA_AND_RECORD" -> listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                )
                Manifest.permission.READ_CALENDAR -> listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                Manifest.permission.READ_PHONE_STATE -> listOf(Manifest.permission.READ_PHONE_STATE)
                Manifest.permission.POST_NOTIFICATIONS -> listOf(Manifest.permission.POST_NOTIFICATIONS)
                Manifest.permission.BLUETOOTH_CONNECT -> listOf(Manifest.permission.BLUETOOTH_CONNECT)
                Manifest.permission.READ_MEDIA_IMAGES -> {
                    // Partial (user-selected) media access counts as granted on API 34+.
                    if (Build.VERSION.SDK_INT >= 34 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                        return true
                    }
                    if (Build.VERSION.SDK_INT >= 34) listOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                    ) else listOf(Manifest.permission.READ_MEDIA_IMAGES)
                }
                Manifest.permission.READ_MEDIA_VIDEO -> {
                    if (Build.VERSION.SDK_INT >= 34 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                        return true
                    }
                    if (Build.VERSION.SDK_INT >= 34) listOf(
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                    ) else listOf(Manifest.permission.READ_MEDIA_VIDEO)
                }
                Manifest.permission.READ_MEDIA_AUDIO -> listOf(Manifest.permission.READ_MEDIA_AUDIO)
                // A key missing from the when above is checked as a single permission, so it
                // counts as granted only while that permission is held.
                else -> listOf(permission)
            }
            // all returns true for an empty list, but no branch above produces one.
            return perms.all { PermissionUtils.checkPermissions(context, it) }
        }
    }
}
