/*
 * Drives the app from its launcher activity into MainActivity against a local backend, then polls
 * the main looper until the home fragment, its tab strip and the first sub-page's list are filled
 * before asserting on them. setUp starts the server and sets the API host property before
 * initDomains and launchApp, so both run with it in place; tearDown clears the property and stops
 * the server. The waitFor helper lets the backend's other threads answer while the main looper
 * stays paused between idles, and texts flattens a view tree into its strings for the assertions.
 */
package home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import backend.State
import com.netease.cheers.MainActivity
import com.netease.cheers.app.LoadingActivity
import com.netease.cheers.home.impl.HomeFragment
import com.netease.cheers.home.impl.SubHomeFragment
import com.netease.cheers.profile.person.PersonDetailActivity
import com.netease.cloudmusic.ui.tab.ColorTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import start.launchApp
import start.loginAccount

/**
 * A logged-in user on the home tab sees the sub-tabs of the home page config the backend serves
 * and, in the first sub-tab, another registered user recommended to them; tapping that user opens
 * their page.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own server
     * and state.
     */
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
    fun homeTabShowsConfigTabsAndRecommendedUser() {
        val app = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000021")
        val rita = server.state().createAccount().apply {
            nickname = "Rita Recommended"
            status = State.STATUS_NORMAL
        }
        // Drops the activities already started by launch and login, so that nextStartedActivity
        // below is the one LoadingActivity starts.
        shadowOf(app).clearNextStartedActivities()

        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity pops one intent off the queue and gives null when none was started,
        // which the assertNotNull reports.
        val next = shadowOf(app).nextStartedActivity
        assertNotNull("the launcher started nothing", next)
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The recorded intent is handed to buildActivity so MainActivity gets the launcher's
        // extras.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        val home = waitFor { main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull() }
        val tabs = home.requireView().findViewById<ColorTabLayout>(com.netease.laike.R.id.homeTabLayout)!!
        // takeIf turns any count other than 2 into null, so waitFor keeps idling while the config
        // has not arrived, for example with 0 tabs.
        waitFor { tabs.tabCount.takeIf { it == 2 } }
        // Each title joins every TextView under the tab's custom view with ", ", so a tab holding
        // two texts "a" and "b" would read "a, b" and fail the check.
        val titles = (0 until tabs.tabCount).map { i -> texts(tabs.getTabAt(i)!!.customView!!).joinToString() }
        assertEquals(listOf("Recommend", "New"), titles)

        // Only the sub-page at position 0 whose view already exists is taken, since requireView
        // below throws on a fragment without a view.
        val firstPage = waitFor {
            home.childFragmentManager.fragments.filterIsInstance<SubHomeFragment>()
                .firstOrNull { it.arguments?.getInt("position") == 0 && it.view != null }
        }
        val list = firstPage.requireView().findViewById<RecyclerView>(com.netease.laike.R.id.listRecyclerView)!!
        waitFor { texts(list).takeIf { "Rita Recommended" in it } }
        assertTrue(texts(list).contains("Rita Recommended"))

        shadowOf(app).clearNextStartedActivities()
        // The queue is cleared again so the activity read after the click is the one the tap
        // started, and the clock is moved one second ahead before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The test expects Rita's row to be the first child: if another user came first, the
        // userId check below fails.
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = shadowOf(app).nextStartedActivity
        assertEquals(PersonDetailActivity::class.java.name, page?.component?.className)
        assertEquals(rita.userId, page.getStringExtra("userId"))
    }

    /** Idles the main looper until [value] gives non-null (the backend answers on other threads). */
    private fun <T : Any> waitFor(value: () -> T?): T {
        // The deadline is 10 s of wall time; idle runs before each check, so a value already there
        // returns without sleeping, and the 20 ms sleep gives other threads time between polls.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting")
            Thread.sleep(20)
        }
    }

    /**
     * Depth first: a row holding TextViews "Rita Recommended" and "23" gives both strings in that
     * order, and views that are neither text nor group add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
