package app.permission2

import android.Manifest
import android.content.Context
import app.AppContext
import app.prefs3.LaikePrefs
import permissions.PermissionHelper

/**
 * State of the launch permission step. It runs once: the launcher clears the flag when the step
 * ends, whether the permissions were granted or skipped.
 */
object PermissionChecker2 {

    private const val KEY_NEEDS_CHECK = "launch_permission_check"

    @JvmStatic
    fun needsCheck(): Boolean = LaikePrefs.get(KEY_NEEDS_CHECK, true)

    @JvmStatic
    fun setNeedsCheck(needs: Boolean) {
        LaikePrefs.put(KEY_NEEDS_CHECK, needs)
    }

    /**
     * True until the launcher has finished its permission step.
     */
    @JvmStatic
    fun isPermissionFlowPending(): Boolean = needsCheck()

    /**
     * A null or empty list counts as all held.
     */
    @JvmStatic
    fun hasAllPermissions(permissions: List<String>?): Boolean {
        if (permissions.isNullOrEmpty()) {
            return true
        }
        return PermissionHelper.hasPermissions(AppContext.getContext(), *permissions.toTypedArray())
    }

    /**
     * The permissions of the list that are not held yet; null for a null list.
     */
    @JvmStatic
    fun getRequestPermissions(permissions: List<String>?): Array<String>? {
        return permissions
            ?.filterNot { PermissionHelper.hasPermissions(AppContext.getContext(), it) }
            ?.toTypedArray()
    }

    @JvmStatic
    fun hasPhoneStatePermission(context: Context): Boolean {
        return PermissionHelper.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
    }
}
