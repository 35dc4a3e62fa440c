package login

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.login4.LoginManager
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.MainActivity
import com.netease.cheers.user.page.PhoneLoginActivity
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
 * A new user signs in by phone on the phone login page (route /com/netease/cloudmusic/live/login/phone):
 * the number is typed, Next sends the SMS code through PhoneLoginViewModel and ILiveLogin to the
 * backend stand-in, the texted code is typed into the code cells, and Next logs in; the page's
 * LoginRequestTask hands the account to IUserBizService, which keeps it and opens the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneSmsLoginTest {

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

    private fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    @Test
    fun smsCodeLogsInNewUser() {
        val app = RuntimeEnvironment.getApplication()
        started().count() // drops the screens the launch started
        KRouter.route(UriRequest(app, "laike://nlk/com/netease/cloudmusic/live/login/phone"))
        val intent = started().first { it.component?.className == PhoneLoginActivity::class.java.name }
        val page = Robolectric.buildActivity(PhoneLoginActivity::class.java, intent).setup().get()
        val next = page.findViewById<View>(R.id.submitButton)!!
        // The country list is read off the main thread; the number is typed once a country is set.
        waitFor("the country") { page.findViewById<TextView>(R.id.countryShowView)!!.text.isNotEmpty() }

        val mobile = "13800000302"
        page.findViewById<TextView>(R.id.phoneInput)!!.text = mobile
        next.performClick()
        waitFor("the code entry") { page.findViewById<View>(R.id.smsLayout)!!.visibility == View.VISIBLE }

        page.findViewById<TextView>(R.id.inviteInput)!!.text = server.state().lastCode(mobile)
        next.performClick()
        waitFor("the login") { LoginManager.isLoggedIn() }

        // The page's country: the network gives none here, so CountryCalling.defaultCountry (886).
        val account = server.state().accountByPhone("886", mobile)
        assertEquals(account.userId, LoginManager.getUserId())
        assertTrue("main screen", started().any { it.component?.className == MainActivity::class.java.name })
    }
}
