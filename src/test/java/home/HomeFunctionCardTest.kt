/*
 * Checks that the home page shows the function card list with a single entry. After logging in,
 * the test adds a second normal account to the backend and starts LoadingActivity, which must hand
 * off to MainActivity. It builds MainActivity from the started intent and waits for the
 * HomeFragment. It then finds the homeFunctionList RecyclerView and waits until its text views are
 * filled. waitFor polls with a ten-second deadline, and texts gathers every TextView's text
 * depth-first.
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
import org.junit.After
import org.junit.Assert.assertEquals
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
 * A logged-in user with someone to meet sees the home page config's function card (TopEntrancesHolder)
 * above the home tabs.
 */
@RunWith(RobolectricTestRunner::class)
class HomeFunctionCardTest {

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
    fun homeTabShowsFunctionCard() {
        val app = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800001200")
        // A second normal account gives the logged-in user someone to meet on the home page.
        server.state().createAccount().apply {
            nickname = "Fay Function"
            status = State.STATUS_NORMAL
        }
        shadowOf(app).clearNextStartedActivities()

        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        // The safe calls make a missing activity start fail as an unequal value rather than as a
        // null error.
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        val home = waitFor { main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull() }
        val cards = home.requireView().findViewById<RecyclerView>(com.netease.laike.R.id.homeFunctionList)!!
        // Waits for any text first, so the exact comparison below does not race the list as it
        // fills.
        waitFor { texts(cards).takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Soulmate"), texts(cards))
    }

    /** Idles the main looper until [value] gives non-null (the backend answers on other threads). */
    private fun <T : Any> waitFor(value: () -> T?): T {
        // Each round idles and tries value before it checks the deadline, so a value that becomes
        // ready in the last round still counts.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting")
            Thread.sleep(20)
        }
    }

    /**
     * Collects texts in depth-first view order. Views that are neither TextView nor ViewGroup add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
