package pushsettings

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.Settings
import app.ext.ActivityHelper

/**
 * Opens the system page of this app's notification settings. Before Android 8 there is no such
 * page, so the app's details page in the system settings opens instead.
 */
fun Activity.openNotificationSettings() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        startActivity(intent)
    } else {
        ActivityHelper.handle(this)
    }
}
