/*
 * Checks the invite-code page twice in one activity against a local BackendServer: first with a
 * code no account holds, then with the code of a second account created on the server. The test
 * logs a user in, routes to the page, and finds the page's SmsCodeInputView and CheersNormalBtn by
 * type rather than by id. Each click comes after a one-second advance of the main looper. Each
 * outcome is awaited by polling the latest toast or the page's finishing flag while the looper is
 * drained.
 */
package login

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appcommon.widget.CheersNormalBtn
import com.netease.appcommon.widget.SmsCodeInputView
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.page.InviteCodeActivity
import com.netease.laike.R
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.launchApp
import start.loginAccount
import java.time.Duration

/**
 * The invite code page (laike://nlk/user/inviteCode): a code nobody has is refused with the
 * backend's message and the page stays; another account's code is bound, toasted and the page
 * closes.
 */
@RunWith(RobolectricTestRunner::class)
class InviteCodeBindTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        // The host property is set before initDomains and launchApp, so anything they read of it
        // sees this server. tearDown clears it because system properties outlive a test in the
        // same JVM.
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
     * Polls done for up to 10 s of wall time. Each failed poll drains the main looper and sleeps
     * 10 ms so work from other threads can post back. Past the deadline, check throws
     * IllegalStateException naming what. If done is already true, this returns without idling.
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
     * Depth-first search: returns the view itself if it is a cls, else the first match among its
     * children in child order. A non-group that does not match gives null.
     */
    private fun <T : View> View.find(cls: Class<T>): T? =
        if (cls.isInstance(this)) cls.cast(this)
        else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(cls) } }

    /** The latest toast's text; the app's toasts carry it in their own view. */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.find(TextView::class.java)?.text?.toString()

    @Test
    fun bindsAKnownCodeAndRefusesAnUnknownOne() {
        val app = RuntimeEnvironment.getApplication()
        // user is the logged-in account's server record; inviter is a second account whose invite
        // code is bound later.
        val user = server.state().account(loginAccount(server, "13800000041"))
        val inviter = server.state().createAccount()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/user/inviteCode")))
        val page = Robolectric.buildActivity(InviteCodeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val root = page.window.decorView
        val input = root.find(SmsCodeInputView::class.java)!!
        val confirm = root.find(CheersNormalBtn::class.java)!!

        // Picks a code the inviter cannot hold: ZZZZZ, unless that is the inviter's own code, then
        // YYYYY.
        val unknown = if (inviter.inviteCode == "ZZZZZ") "YYYYY" else "ZZZZZ"
        input.setText(unknown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        confirm.performClick()
        waitFor("the refusal") { toast()?.contains("not valid") == true }
        assertFalse(page.isFinishing)
        // The refusal must leave the user unbound. invitedBy is read on this same object before
        // and after the bind, so the assertions expect the server's changes to show on it.
        assertNull(user.invitedBy)

        input.setText(inviter.inviteCode)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        confirm.performClick()
        // A successful bind shows as the page finishing; only then is the latest toast compared
        // with the success string.
        waitFor("the bind") { page.isFinishing }
        assertEquals(app.getString(R.string.user_pull_new_code_success), toast())
        assertEquals(inviter.userId, user.invitedBy)
    }
}
