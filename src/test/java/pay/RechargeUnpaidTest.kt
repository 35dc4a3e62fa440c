package pay

import android.graphics.drawable.GradientDrawable
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.android.billingclient.api.BillingTestHooks
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import person.click
import person.toastShown
import person.waitUntil
import start.launchApp
import start.loginAccount

/**
 * On the recharge screen the user taps a product (its cell is drawn apart) and the confirm button: the order is applied
 * for on the backend stand-in and handed to Google Play billing, whose stand-in answers unpaid, so
 * the screen shows the "充值失败" toast and the balance stays 0.
 */
@RunWith(RobolectricTestRunner::class)
class RechargeUnpaidTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
        BillingTestHooks.reset()
        launchApp()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun unpaidPurchaseShowsFailure() {
        val userId = loginAccount(server, "13800000192")
        val screen = openRechargeScreen()
        val root = screen.window.decorView
        click(productCell(root, "300"))
        // The chosen cell is drawn apart from the others.
        val colour = { coins: String -> (productCell(root, coins).background?.current as? GradientDrawable)?.color?.defaultColor }
        assertNotEquals(colour("60"), colour("300"))
        click(screen.findViewById<android.view.View>(com.netease.laike.R.id.confirm)!!)
        waitUntil("no failure toast") { toastShown("充值失败") }
        assertEquals(0L, server.state().account(userId).coinBalance)
    }
}
