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
import start.FACEBOOK_USER_ID
import start.answerSignIn
import start.launchApp
import java.time.Duration

/**
 * "Continue with Facebook" on the login screen, in the started app: LoginViewModel.loginWithFacebook
 * opens the sign-in container (OwnThirdPartyActivity), whose FacebookAuthHandler starts Facebook's
 * login screen through the Facebook SDK (set up by the start-up task FaceBookInit); the host answers
 * it as Facebook would, the SDK hands the access token to the handler, and it goes to the backend
 * stand-in's sns_login, after which LoginManager keeps the account.
 */
@RunWith(RobolectricTestRunner::class)
class FacebookSignInTest {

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
    fun continueWithFacebookLogsIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Past the click debounce window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        login.findViewById<View>(R.id.loginWithFB)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val containerIntent = started().first { it.component?.className == OwnThirdPartyActivity::class.java.name }
        // UserFacadeThirdInit registers the Facebook sign-in on a start-up thread: until it has, the
        // container finds no Facebook authorizer.
        var container: OwnThirdPartyActivity? = null
        waitFor("the Facebook sign-in registration") {
            container = runCatching { Robolectric.buildActivity(OwnThirdPartyActivity::class.java, Intent(containerIntent)).setup().get() }.getOrNull()
            container != null
        }
        assertTrue("Facebook's login screen", started().any { answerSignIn(container, it) })

        waitFor("the login") { LoginManager.isLoggedIn() }
        assertEquals(server.state().accountBySns("3", FACEBOOK_USER_ID)?.userId, LoginManager.getUserId())
    }
}
