/*
 * Checks that, once an account is logged in, the launcher activity forwards to MainActivity, and
 * that the main screen's pager holds three pages and opens on the first one. Each test gets its
 * own backend server: setUp points the app's API host system property at it, then sets up domains
 * and launches the app, and tearDown undoes both. The test catches the intent LoadingActivity
 * starts and builds MainActivity from that same intent.
 */
package start

import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.MainActivity
import com.netease.cheers.app.LoadingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A logged-in user opens the app: the launcher routes to the main screen, which shows its three
 * tabs (home, messages, profile) in the ViewPager2, on the home tab.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        // The debug flag and domain setup come before launchApp, so the app starts with them
        // already in place.
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        launchApp()
    }

    @After
    fun tearDown() {
        // System properties are JVM-wide, so leaving this set would carry this server's host into
        // the next test run in the same JVM.
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun loggedInLaunchShowsThreeTabs() {
        val app = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000005")
        // Drops any activity starts left over from launchApp or the login, so the next started
        // activity read below is the one LoadingActivity starts.
        shadowOf(app).clearNextStartedActivities()

        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        // Runs the work LoadingActivity posted to the main looper, which includes any routing it
        // does after setup.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertNotNull("the launcher started nothing", next)
        assertEquals(MainActivity::class.java.name, next.component?.className)

        // Building from the captured intent passes along whatever extras the launcher put on it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = main.findViewById<ViewPager2>(com.netease.laike.R.id.viewPager)!!
        assertEquals(3, pager.adapter?.itemCount)
        // Page 0 is the home tab, the first of the three.
        assertEquals(0, pager.currentItem)
    }
}
