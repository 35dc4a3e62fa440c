/*
 * Checks that following the recharge panel link as a logged-in user opens a dialog over
 * MainActivity that lists the coin products and prices served by a local BackendServer, and that a
 * link whose coins value is not a number is refused with result 400. Each test gets its own server
 * on a free port. setUp points the API host property at that server before DomainConfig reads its
 * domains and before the app is launched. tearDown clears the property and stops the server, so no
 * host carries over into the next test in the same process.
 */
package pay

import android.net.Uri
import android.os.Looper
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.MainActivity
import com.netease.cheers.app.LoadingActivity
import com.sankuai.waimai.router.activity.ParamTypes
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.fragment.dialog.DialogParamsUriRequest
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
import org.robolectric.shadows.ShadowDialog
import person.texts
import person.waitUntil
import start.launchApp
import start.loginAccount

/**
 * A logged-in user on the main screen follows laike://nlk/recharge/panel: the recharge panel
 * (RechargeDialog) opens over the screen with the coin products the backend stand-in serves, with
 * their prices.
 */
@RunWith(RobolectricTestRunner::class)
class RechargePanelTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own server and its
     * own state.
     */
    private val server = BackendServer()

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, and host() then reports where the server
        // listens.
        server.start(0)
        // This must be set before initDomains below, or the API domain would still be the one read
        // when the app first started.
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

    @Test
    fun panelShowsProducts() {
        val app = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000400")
        // Clears the queue so that nextStartedActivity below returns the activity LoadingActivity
        // starts, not one left over from logging in.
        shadowOf(app).clearNextStartedActivities()
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        // Runs the posted main-thread tasks, during which LoadingActivity sends the logged-in user
        // on to MainActivity.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // Building MainActivity from the started intent passes on whatever extras LoadingActivity
        // put in it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // A link followed inside the app is routed from the screen it is on.
        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/recharge/panel")))
        shadowOf(Looper.getMainLooper()).idle()
        // The most recent dialog that is still showing, or null when none is open; it is read
        // again on each poll.
        fun panel() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView
        // 980 is the largest product, so the panel is taken as loaded once that label appears.
        waitUntil("no panel with products") { panel()?.let { "980" in texts(it) } == true }
        val shown = texts(panel()!!)
        assertTrue("$shown", listOf("60", "300", "980").all { it in shown })
        // Prices are matched by their ending, so a currency prefix in front of the number does not
        // break the check.
        assertTrue("$shown", listOf("0.99", "4.99", "14.99").all { price -> shown.any { it.endsWith(price) } })

        // A link whose value does not fit its mapped type ends as a bad request, without a crash.
        var code = 0
        // The request maps coins to INT, so "abc" cannot be parsed; the callback's onComplete
        // receives the code, and 400 means a bad request.
        DialogParamsUriRequest(mapOf("coins" to ParamTypes.INT)).handle(
            UriRequest(main, Uri.parse("laike://nlk/recharge/panel?coins=abc")),
            object : UriCallback {
                override fun onNext() {}
                override fun onComplete(resultCode: Int) { code = resultCode }
            })
        assertEquals(400, code)
    }
}
