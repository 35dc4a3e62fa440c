package start

import android.Manifest
import android.os.Looper
import com.netease.cheers.app.LoadingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The launcher with nobody logged in: LoadingActivity routes laike://nlk/login/main, so the next
 * activity started is the login screen, and the launcher finishes.
 */
@RunWith(RobolectricTestRunner::class)
class LoadingGateTest {

    @Test
    fun loggedOutLaunchOpensLogin() {
        val app = RuntimeEnvironment.getApplication()
        // Granted up front, so the phone-state rationale does not wait for a tap.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val controller = Robolectric.buildActivity(LoadingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(app).nextStartedActivity
        assertNotNull("LoadingActivity started nothing", next)
        assertEquals("com.netease.cheers.user.page.LoginActivity", next.component?.className)
        assertEquals(true, controller.get().isFinishing)
    }
}
