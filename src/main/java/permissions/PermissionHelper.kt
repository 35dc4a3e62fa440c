package permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Runtime permission checks.
 */
object PermissionHelper {

    /**
     * True when every permission is granted; an empty list counts as granted.
     */
    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * True when every result of a permission request is PERMISSION_GRANTED; an empty result (a
     * cancelled request) counts as not granted.
     */
    @JvmStatic
    fun isAllGranted(vararg grantResults: Int): Boolean {
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * True when the fragment should show a rationale for any of the permissions, i.e. at least one
     * was denied before without "never ask again".
     */
    @JvmStatic
    fun shouldShowRationale(fragment: Fragment, vararg permissions: String): Boolean {
        return permissions.any { fragment.shouldShowRequestPermissionRationale(it) }
    }
}
