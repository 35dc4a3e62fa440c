package login

import android.content.Intent
import android.os.Looper
import android.view.View
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.login4.LoginManager
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.user.page.LoginActivity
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
 * "Continue with Google" on the login screen, in the started app: LoginViewModel.loginWithGoogle
 * opens the sign-in container (OwnThirdPartyActivity), whose GoogleAuthHandler (registered by the
 * start-up task UserFacadeThirdInit) starts Google's sign-in screen; the host answers it as Google
 * would, and the id token goes to the backend stand-in's sns_login, after which LoginManager keeps
 * the account.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleSignInTest {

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
    fun continueWithGoogleLogsIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Past the click debounce window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        login.findViewById<View>(R.id.loginWithGoogle)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val containerIntent = started().first { it.component?.className == OwnThirdPartyActivity::class.java.name }
        // UserFacadeThirdInit registers the Google sign-in on a start-up thread: until it has, the
        // container finds no Google authorizer.
        var container: OwnThirdPartyActivity? = null
        waitFor("the Google sign-in registration") {
            container = runCatching { Robolectric.buildActivity(OwnThirdPartyActivity::class.java, Intent(containerIntent)).setup().get() }.getOrNull()
            container != null
        }
        assertTrue("Google's sign-in screen", started().any { answerSignIn(container, it) })

        waitFor("the login") { LoginManager.isLoggedIn() }
        assertEquals(server.state().accountBySns("2", GOOGLE_ACCOUNT_ID)?.userId, LoginManager.getUserId())
    }
}
