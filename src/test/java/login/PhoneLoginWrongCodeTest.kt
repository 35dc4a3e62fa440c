/*
 * Opens the phone login page through the router, requests an SMS code for a number, enters a code
 * that differs from the one the server issued, and waits for the refusal toast. The same submit
 * button serves both steps: once for the number, then once for the code after smsLayout turns
 * visible. The toast is read from its custom view, and the final check is that no session exists.
 */
package login

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.login4.LoginManager
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.page.PhoneLoginActivity
import com.netease.laike.R
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.launchApp

/**
 * A wrong SMS code on the phone login page: the backend stand-in answers error 635, which comes back
 * through LoginApi, LoginRepository and PhoneLoginViewModel to the page's LoginRequestTask; the page
 * shows ErrorMessages' text for it with the code in a toast, and nobody is logged in.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginWrongCodeTest {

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

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Pops started intents until none is left, so count() in the test empties the queue.
     */
    private fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    /**
     * Joins the text of every TextView under v, depth first in child order; other leaf views add
     * "". A group holding TextViews "Bad" and "(635)" gives "Bad(635)".
     */
    private fun textOf(v: View): String =
        (v as? TextView)?.text?.toString() ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { textOf(g.getChildAt(it)) } } ?: ""

    @Test
    fun wrongCodeIsRefusedOnScreen() {
        val app = RuntimeEnvironment.getApplication()
        started().count() // drops the screens the launch started
        KRouter.route(UriRequest(app, "laike://nlk/com/netease/cloudmusic/live/login/phone"))
        val intent = started().first { it.component?.className == PhoneLoginActivity::class.java.name }
        val page = Robolectric.buildActivity(PhoneLoginActivity::class.java, intent).setup().get()
        val next = page.findViewById<View>(R.id.submitButton)!!
        // The number is typed only once the country label shows text.
        waitFor("the country") { page.findViewById<TextView>(R.id.countryShowView)!!.text.isNotEmpty() }

        val mobile = "13800000303"
        page.findViewById<TextView>(R.id.phoneInput)!!.text = mobile
        next.performClick()
        waitFor("the code entry") { page.findViewById<View>(R.id.smsLayout)!!.visibility == View.VISIBLE }

        // 000000 is used unless it is the code the server sent, in which case 111111 is used, so
        // the code is wrong either way.
        val wrong = if (server.state().lastCode(mobile) == "000000") "111111" else "000000"
        page.findViewById<TextView>(R.id.inviteInput)!!.text = wrong
        next.performClick()

        // ToastUtils shows its text in a view of its own.
        val shown = { ShadowToast.getLatestToast()?.view?.let { textOf(it) } }
        // The expected toast is the app's string for error 635 followed by "(635)".
        val expected = app.getString(R.string.error635) + "(635)"
        waitFor("the error toast, last shown: ${shown()}") { shown() == expected }
        // Splitting on "635" gives two parts only when it occurs exactly once: "Bad(635)" splits
        // into "Bad(" and ")".
        assertEquals("the code shows once: ${shown()}", 2, shown()!!.split("635").size)
        assertFalse(LoginManager.isLoggedIn())
    }
}
