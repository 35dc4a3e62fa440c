/*
 * Signs a user in, sets their nickname on the server, launches through LoadingActivity into
 * MainActivity and switches to page 2. It then polls the texts of shown views until the nickname
 * appears, and checks the Settings row's words in the same snapshot. Each test gets its own local
 * BackendServer, as in setUp and tearDown.
 */
package profile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.MainActivity
import com.netease.cheers.app.LoadingActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp
import start.loginAccount

/**
 * A logged-in user opens the My tab (third tab of the main screen): the list shows the profile
 * header with the nickname the backend holds, and the menu's Settings row.
 */
@RunWith(RobolectricTestRunner::class)
class MyTabTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun myTabShowsTheUsersProfile() {
        val app = RuntimeEnvironment.getApplication()
        val userId = loginAccount(server, "13800000007")
        // Set after login but before the main screen opens, so the header's first fetch already
        // returns it.
        server.state().account(userId).nickname = "Mia Chen"
        shadowOf(app).clearNextStartedActivities()

        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Lets MainActivity run its posted start-up work before the tab switch.
        shadowOf(Looper.getMainLooper()).idle()

        // false switches pages without a smooth scroll.
        main.findViewById<ViewPager2>(com.netease.laike.R.id.viewPager)!!.setCurrentItem(2, false)
        val deadline = System.currentTimeMillis() + 10_000
        var texts = emptyList<String>()
        // Polls for up to 10 s and stops once the nickname shows; on timeout the assertion message
        // carries the last texts gathered.
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            texts = shownTexts(main.window.decorView)
            if ("Mia Chen" in texts) break
            Thread.sleep(20)
        }
        assertTrue("nickname not shown in $texts", "Mia Chen" in texts)
        // Read from the same snapshot that held the nickname.
        assertTrue("settings row not shown in $texts", app.getString(com.netease.laike.R.string.setting) in texts)
    }

    /**
     * isShown is checked first, so a view that is hidden, has a hidden ancestor or is detached
     * yields nothing; texts on other pages or collapsed rows do not count.
     */
    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
