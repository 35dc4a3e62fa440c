package start

import android.Manifest
import android.os.Looper
import com.netease.cheers.app.LoadingActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Opens the launcher as a user does, with the phone-state permission granted, so that the start-up
 * tasks that wait for it (network, login service, IM, ...) have run when a test goes on.
 */
fun launchApp() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    Robolectric.buildActivity(LoadingActivity::class.java).setup()
    shadowOf(Looper.getMainLooper()).idle()
}
