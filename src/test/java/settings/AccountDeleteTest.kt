/*
 * Logs an account in, routes the security link and builds the started activity by hand, then
 * drives the UI through findText. It checks that the user number is drawn, clicks the delete text
 * and clicks confirm in the newest dialog. It polls until LoginManager reports signed out, then
 * checks that the server dropped the account and that the login page was started.
 */
package settings

import android.net.Uri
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
import com.netease.cheers.profile.setting.MineAppSettingAccountActivity
import com.netease.cheers.user.page.LoginActivity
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
import org.robolectric.shadows.ShadowDialog
import start.launchApp
import start.loginAccount
import java.time.Duration

/**
 * A logged-in user opens laike://nlk/account/security, which shows their user number, taps
 * "Delete account" and confirms: the backend deletes the account, the app signs out and opens the
 * login page.
 */
@RunWith(RobolectricTestRunner::class)
class AccountDeleteTest {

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
     * Depth-first search for the first TextView whose text is exactly text. It answers null when
     * there is none, so the callers' !! fails the test at that step.
     */
    private fun findText(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun deletingTheAccountSignsOut() {
        val app = RuntimeEnvironment.getApplication()
        val userId = loginAccount(server, "13800000174")
        // The queue is cleared only here, so the final check reads the next activity started after
        // the page, which is the login page.
        shadowOf(app).clearNextStartedActivities()
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/account/security")))
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MineAppSettingAccountActivity::class.java.name, next.component?.className)
        val page = Robolectric.buildActivity(MineAppSettingAccountActivity::class.java, next).setup().get()
        // idleFor moves the looper clock a second ahead, so delayed posts run too; idle() alone
        // would leave them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        findText(page.window.decorView, userId)!!

        findText(page.window.decorView, app.getString(R.string.setting_account_unsubscribe))!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = ShadowDialog.getLatestDialog()
        findText(dialog.window!!.decorView, app.getString(R.string.confirm))!!.performClick()
        // Up to 50 rounds, each moving the clock 100 ms and sleeping 50 ms while the delete
        // request is answered.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (!LoginManager.isLoggedIn()) break
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()

        // account(userId) answers null once the server has removed the account.
        assertNull(server.state().account(userId))
        assertFalse(LoginManager.isLoggedIn())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }
}
