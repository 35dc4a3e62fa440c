/*
 * Drives a Google sign-in for a new account through the login screen and the sign-in container,
 * then fills and submits the profile init page. started() pops started intents from the shadow
 * application one at a time. So each first, firstOrNull or any consumes every intent it passes
 * over, and the test must look for screens in the order the app starts them. The server's account
 * record is checked as it moves from STATUS_WAIT_INIT to STATUS_NORMAL.
 */
package login

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.login4.LoginManager
import app.util4.AppUtils
import backend.BackendServer
import backend.State
import com.netease.appcommon.dialog.DatePickDialog
import com.netease.appservice.router.KRouter
import com.netease.cheers.MainActivity
import com.netease.cheers.user.page.LoginActivity
import com.netease.cheers.user.page.UserProfileInitActivity
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.laike.R
import com.netease.live.login.own.core.OwnThirdPartyActivity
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
import start.GOOGLE_ACCOUNT_ID
import start.answerSignIn
import start.launchApp
import java.time.Duration

/**
 * A new user signs in with Google: the account is new (waiting for its profile), and LoginRequestTask
 * lets a WaitInit account in like a normal one, to the main screen. The profile init page
 * (laike://nlk/user/profile/init, opened as InviteCodeActivity opens it after a login) then takes
 * the name and birthday (avatar and gender come preset), and its submit sends them to
 * /api/laike/user/profile/init and lands on the main screen as a registration.
 */
@RunWith(RobolectricTestRunner::class)
class NewUserProfileInitTest {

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
     * Advances the looper's clock a second so the click falls outside the click debounce window,
     * then runs what the click posted.
     */
    private fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * generateSequence without a seed calls the lambda until it returns null, so the sequence ends
     * when no started intent is left.
     */
    private fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    @Test
    fun newGoogleUserFillsProfileAndLandsOnMainScreen() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        tap(login.findViewById(R.id.loginWithGoogle)!!)
        val containerIntent = started().first { it.component?.className == OwnThirdPartyActivity::class.java.name }
        var container: OwnThirdPartyActivity? = null
        // Building the container throws until the Google sign-in is registered on a start-up
        // thread. runCatching turns that into null, and each poll retries with a fresh copy of the
        // intent.
        waitFor("the Google sign-in registration") {
            container = runCatching { Robolectric.buildActivity(OwnThirdPartyActivity::class.java, Intent(containerIntent)).setup().get() }.getOrNull()
            container != null
        }
        // any stops at the first started intent that answerSignIn accepts; later intents stay
        // queued.
        assertTrue(started().any { answerSignIn(container, it) })
        var home: Intent? = null
        // Each poll drains started intents until it reaches MainActivity, dropping the ones before
        // it.
        waitFor("the main screen") {
            home = started().firstOrNull { it.component?.className == MainActivity::class.java.name } ?: home
            home != null
        }
        val account = server.state().accountBySns("2", GOOGLE_ACCOUNT_ID)!!
        // The account is still waiting for its profile even though the main screen opened, which
        // shows a WaitInit account is let in.
        assertEquals(State.STATUS_WAIT_INIT, account.status)

        val app = RuntimeEnvironment.getApplication()
        val request = RouterRequest(app, Uri.parse("laike://nlk/user/profile/init"))
        // The page gets the account's id and "google" as the sign-in method, as an opener after
        // login would pass them.
        request.putExtra("extra_userid", account.userId)
        request.putExtra("extra_method", "google")
        KRouter.route(request)
        val page = Robolectric.buildActivity(UserProfileInitActivity::class.java, started().first {
            it.component?.className == UserProfileInitActivity::class.java.name
        }).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        page.findViewById<EditText>(R.id.edittext_name)!!.setText("Ada")
        tap(page.findViewById(R.id.birthday_container)!!)
        // single() fails unless tapping the birthday opened exactly one DatePickDialog.
        val picker = page.supportFragmentManager.fragments.filterIsInstance<DatePickDialog>().single()
        // Confirming without moving the picker keeps its preset date, which the check on birthday
        // above 0 relies on.
        tap(picker.requireView().findViewById(R.id.index_cl_confirm)!!)
        tap(page.findViewById(R.id.submit_button)!!)

        // The status change is awaited first; only then are started intents searched for a main
        // screen carrying EXTRA_LOGIN_TYPE "register".
        waitFor("the registration") { account.status == State.STATUS_NORMAL }
        waitFor("the main screen after registering") {
            started().any { it.component?.className == MainActivity::class.java.name && it.getStringExtra("EXTRA_LOGIN_TYPE") == "register" }
        }
        assertEquals("Ada", account.nickname)
        // The test never sets gender; 1 is what the page submits from its preset.
        assertEquals(1, account.gender)
        assertTrue(account.birthday > 0)
        assertEquals(account.userId, LoginManager.getUserId())
    }
}
