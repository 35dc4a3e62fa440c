/*
 * Opens the phone login page through KRouter, opens the country picker from it, types into the
 * search field and taps the first result, taking each started intent from Robolectric's queue and
 * building that activity by hand. waitFor polls the main looper until a condition holds, since the
 * page and the list fill in later. started yields the queued intents until the queue is empty, and
 * textOf concatenates the texts in a view tree. The test ends on the picker's result: finishing,
 * with RESULT_FIRST_USER and a CountryCalling extra.
 */
package login

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.page.LoginSelectCountryActivity
import com.netease.cheers.user.page.PhoneLoginActivity
import com.netease.cheers.user.page.widget.countrycode.CountryCalling
import com.netease.laike.R
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp

/**
 * The phone page's country picker search: touching the field opens the result list, typing
 * filters it, and tapping a result hands that country back to the phone page. The result rows
 * crashed the page ("view must have a tag"): their layout lacked the data binding tag the user
 * module's binder mapper reads, and its binding was no DualTextBinding.
 */
@RunWith(RobolectricTestRunner::class)
class CountryPickerSearchTest {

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

    /**
     * The condition is checked before idling, so one that already holds returns at once; after 10
     * s of wall time check throws IllegalStateException naming what was awaited.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * generateSequence stops at the first null. count() drains the whole queue, while first()
     * stops at its match and leaves later intents queued.
     */
    private fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    /**
     * Joined depth first with no separator: a row with "Thailand" and "+66" gives "Thailand+66",
     * the string the wait below compares against.
     */
    private fun textOf(v: View): String =
        (v as? TextView)?.text?.toString() ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { textOf(g.getChildAt(it)) } } ?: ""

    @Test
    fun searchPicksCountry() {
        val app = RuntimeEnvironment.getApplication()
        started().count() // drops the screens the launch started
        KRouter.route(UriRequest(app, "laike://nlk/com/netease/cloudmusic/live/login/phone"))
        val intent = started().first { it.component?.className == PhoneLoginActivity::class.java.name }
        val page = Robolectric.buildActivity(PhoneLoginActivity::class.java, intent).setup().get()
        // The country view fills in after setup, so the click waits until it shows text.
        waitFor("the country") { page.findViewById<TextView>(R.id.countryShowView)!!.text.isNotEmpty() }
        page.findViewById<View>(R.id.countryNameView)!!.performClick()
        val pickerIntent = started().first { it.component?.className == LoginSelectCountryActivity::class.java.name }
        // visible() attaches the picker's window, so its views are laid out and the result list
        // can have child rows to read.
        val picker = Robolectric.buildActivity(LoginSelectCountryActivity::class.java, pickerIntent).setup().visible().get()

        val search = picker.findViewById<TextView>(R.id.searchInput)!!
        val t = SystemClock.uptimeMillis()
        // Down and up share one time and point so they read as a single tap; the text is set only
        // after it.
        search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5f, 5f, 0))
        search.text = "Thai"
        val results = picker.findViewById<ViewGroup>(R.id.query_fragment_container)!!
        // The lambda looks the list up on every call, and the safe call covers a recycler view
        // that does not exist yet in the query container.
        val row = { results.findViewById<RecyclerView>(R.id.recyclerView)?.getChildAt(0) }
        waitFor("the search result") { row()?.let { textOf(it) } == "Thailand+66" }

        row()!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(picker).resultCode)
        // 66 is the code shown in the matched row "Thailand+66".
        assertEquals(66, shadowOf(picker).resultIntent.getParcelableExtra<CountryCalling>("extra_select_calling_code")!!.code)
    }
}
