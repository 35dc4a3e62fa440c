package app.ext

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object ActivityHelper {

    /**
     * Opens this app's details page in the system settings, where the user can change its
     * permissions and notifications (the "openAppSettings" bridge call).
     */
    fun handle(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
    }
}
