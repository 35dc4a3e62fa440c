package pay

import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.android.billingclient.api.BillingTestHooks
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import person.click
import person.texts
import person.waitUntil
import start.launchApp
import start.loginAccount

/**
 * With the billing stand-in set paid, buying the 300-coin product on the recharge screen goes
 * through the app's verify call (the Google callback on the backend stand-in credits the coins),
 * the payment status poll and the balance query: the screen shows the new balance.
 */
@RunWith(RobolectricTestRunner::class)
class RechargePaidTest {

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
    fun paidPurchaseRaisesTheBalance() {
        val userId = loginAccount(server, "13800000193")
        val screen = openRechargeScreen()
        val root = screen.window.decorView
        BillingTestHooks.setPaid()
        click(productCell(root, "300"))
        click(screen.findViewById<android.view.View>(com.netease.laike.R.id.confirm)!!)
        waitUntil("balance not credited") { server.state().account(userId).coinBalance == 300L }
        waitUntil("new balance not shown") { screen.findViewById<android.widget.TextView>(com.netease.laike.R.id.balance)!!.text.toString() == "300" }
        assertEquals(300L, server.state().account(userId).coinBalance)
    }
}
