package login

import android.os.Looper
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.login4.LoginManager
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.user.page.LoginActivity
import com.netease.laike.R
import com.netease.nimlib.core.PeerClient
import messaging.idleAWhile
import messaging.loginToMain
import messaging.texts
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.launchApp

/**
 * Signed in on another device: the same account logging in to IM elsewhere kicks this client out;
 * the main screen's online-status observer (LoginServiceImpl2) has LoginServiceImpl log the user
 * out and open the login screen with the single-login tip, which shows the "signed in on another
 * device" dialog.
 */
@RunWith(RobolectricTestRunner::class)
class KickedOutTest {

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

    private fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    @Test
    fun otherDeviceLoginReturnsToLoginWithTip() {
        val (_, userId) = loginToMain(server, "13800000304")
        started().count() // drops the screens opened so far

        PeerClient.login(userId, server.state().imToken(userId, ""))
        idleAWhile()

        assertFalse(LoginManager.isLoggedIn())
        val intent = started().first { it.component?.className == LoginActivity::class.java.name }
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val tip = RuntimeEnvironment.getApplication().getString(R.string.login_on_other_devices2)
        val shown = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { it.window!!.decorView.texts() }
        assertTrue("dialogs show $shown", tip in shown)
    }
}
