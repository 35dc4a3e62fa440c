/*
 * Opens the My tab with openMyTab and waits for the view carrying the recharge word to be shown,
 * then taps it. It checks that the next started activity is RechargeActivity and builds that
 * screen from the same intent. The screen must show the amounts 60, 300 and 980.
 */
package profile2

import android.os.Looper
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.cheers.pay.activity.RechargeActivity
import com.netease.laike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import person.viewWithText
import start.launchApp

/**
 * The My tab's recharge row: its word ("Recharge") is the tap target that opens the recharge
 * screen, which shows the coin products the backend stand-in serves.
 */
@RunWith(RobolectricTestRunner::class)
class MyTabRechargeRowTest {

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

    @Test
    fun rechargeRowOpensTheRechargeScreen() {
        val app = RuntimeEnvironment.getApplication()
        val main = openMyTab(server, "13800001750")
        val word = app.getString(R.string.pay_recharge_title)
        // The view may exist before it is visible; waiting on isShown makes the tap land on a row
        // on screen.
        waitFor("the recharge row") { viewWithText(main.window.decorView, word)?.isShown == true }
        // Cleared so that nextStartedActivity is the one the tap started, not one queued during
        // launch.
        shadowOf(app).clearNextStartedActivities()
        viewWithText(main.window.decorView, word)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        // Compares class names; a null intent yields null and fails here as a mismatch.
        assertEquals(RechargeActivity::class.java.name, next?.component?.className)
        val screen = Robolectric.buildActivity(RechargeActivity::class.java, next).setup().get()
        // All three amounts must be among the shown texts; if any is missing after 10 s, waitFor
        // throws its timeout.
        waitFor("the products") { listOf("60", "300", "980").all { it in shownTexts(screen.window.decorView) } }
    }
}
