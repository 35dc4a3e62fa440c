/*
 * Logs a phone account in and empties the queue of started screens. It then routes the logout link
 * and checks that the session is gone and that the next started screen is LoginActivity. Unlike
 * the other tests here, this one calls launchApp in the test body rather than in setUp.
 */
package login

import android.net.Uri
import android.os.Looper
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.login4.LoginManager
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp
import start.loginAccount

/**
 * laike://nlk/account/logout (LoginUriHandler -> ILoginService.openLoginPassive) ends the session
 * of a logged-in user and returns to the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun logoutLinkReturnsToLogin() {
        val app = RuntimeEnvironment.getApplication()
        launchApp()
        loginAccount(server, "13800000007")
        assertTrue(LoginManager.isLoggedIn())
        // Clearing here means any started activity left to read came from the logout route.
        shadowOf(app).clearNextStartedActivities()

        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/account/logout")))
        // Runs what the route posted to the main looper, so the logout has happened before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(LoginManager.isLoggedIn())
        // nextStartedActivity gives null when nothing was started; assertNotNull reports that
        // before the class name is compared.
        val next = shadowOf(app).nextStartedActivity
        assertNotNull("logout opened nothing", next)
        assertEquals("com.netease.cheers.user.page.LoginActivity", next.component?.className)
    }
}
