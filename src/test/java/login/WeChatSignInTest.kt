package login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.login4.LoginManager
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.MainActivity
import com.netease.cheers.user.page.LoginActivity
import com.netease.cheers.wxapi.WXEntryActivity
import com.netease.laike.R
import com.netease.live.login.own.core.OwnThirdPartyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.BackendListener
import start.WECHAT_OPEN_ID
import start.answerSignIn
import start.installWeChat
import start.launchApp
import java.time.Duration

/**
 * "Continue with WeChat" on the login screen, in the started app: LoginViewModel.loginWithWechat
 * opens the sign-in container (OwnThirdPartyActivity), whose WechatAuthProvider (registered by the
 * start-up task UserFacadeThirdInit with the login config's WeChat app id) sends the WeChat SDK's
 * auth request; the host answers it as WeChat would, opening the app's WXEntryActivity with a
 * code, whose broadcast the provider hands to its WeChat event handler, which exchanges the code
 * for a token at the backend stand-in; the token goes to sns_login, and the user lands on the main
 * screen. Without WeChat installed, the provider refuses (code 70000) and the login screen says so.
 */
@RunWith(RobolectricTestRunner::class)
class WeChatSignInTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        System.getProperties()[BackendListener.WECHAT_CODES] = java.util.function.Function<String, String> { server.state().wechatCode(it) }
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        System.getProperties().remove(BackendListener.WECHAT_CODES)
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

    /** ToastUtils shows its text in a view of its own. */
    private fun textOf(v: View): String =
        (v as? TextView)?.text?.toString() ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { textOf(g.getChildAt(it)) } } ?: ""

    private fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    /** Taps "Continue with WeChat" and starts the sign-in container it opens. */
    private fun continueWithWeChat(login: LoginActivity): OwnThirdPartyActivity {
        // Past the click debounce window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        login.findViewById<View>(R.id.loginWithWeChat)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val containerIntent = started().first { it.component?.className == OwnThirdPartyActivity::class.java.name }
        // UserFacadeThirdInit registers the WeChat sign-in on a start-up thread: until it has, the
        // container finds no WeChat authorizer.
        var container: OwnThirdPartyActivity? = null
        waitFor("the WeChat sign-in registration") {
            container = runCatching { Robolectric.buildActivity(OwnThirdPartyActivity::class.java, Intent(containerIntent)).setup().get() }.getOrNull()
            container != null
        }
        return container!!
    }

    @Test
    fun continueWithWeChatLogsInOnceInstalled() {
        launchApp()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // WeChat not installed yet: the app's own refusal.
        continueWithWeChat(login)
        waitFor("the refusal") { ShadowToast.getLatestToast()?.view?.let { textOf(it) } == "暂未安装微信，请先安装微信(70000)" }
        assertFalse(LoginManager.isLoggedIn())

        installWeChat()
        val container = continueWithWeChat(login)
        assertTrue("WeChat's auth screen", started().any { answerSignIn(container, it) })
        val entry = started().first { it.component?.className?.endsWith(".wxapi.WXEntryActivity") == true }
        Robolectric.buildActivity(WXEntryActivity::class.java, entry).setup()

        waitFor("the login") { LoginManager.isLoggedIn() }
        assertEquals(server.state().accountBySns("5", WECHAT_OPEN_ID)?.userId, LoginManager.getUserId())
        waitFor("the main screen") { started().any { it.component?.className == MainActivity::class.java.name } }
    }
}
