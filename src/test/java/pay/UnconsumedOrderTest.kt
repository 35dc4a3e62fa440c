package pay

import android.os.Looper
import app.ServiceFacade
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.res.RechargeApi
import app.util4.AppUtils
import backend.BackendServer
import balance.BalanceManager
import com.android.billingclient.api.BillingTestHooks
import com.netease.cheers.MainActivity
import com.netease.cheers.app.LoadingActivity
import com.netease.cloudmusic.network.INetworkService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import person.waitUntil
import start.launchApp
import start.loginAccount

/**
 * A subscription the user paid for was left unconsumed in the store (the app closed after
 * paying). When the main screen starts, the app queries the store's unconsumed purchases,
 * consumes the purchase and verifies it with the backend stand-in, which pays the user's open
 * order for that product: the coins land and the app's balance shows them.
 */
@RunWith(RobolectricTestRunner::class)
class UnconsumedOrderTest {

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
    fun unconsumedPurchaseIsCreditedOnMainStart() {
        val app = RuntimeEnvironment.getApplication()
        val userId = loginAccount(server, "13800000401")
        // The order applied for before paying, as the recharge flow applies it.
        val order = runBlocking {
            ServiceFacade.getService(INetworkService::class.java).apiRetrofit.create(RechargeApi::class.java)
                .applyPayment(mapOf("req" to """{"productId":1002}""")).data!!
        }
        BillingTestHooks.addOwned(app.packageName, order.payUrl!!, "subs")

        shadowOf(app).clearNextStartedActivities()
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        Robolectric.buildActivity(MainActivity::class.java, next).setup()

        waitUntil("purchase not credited") { server.state().account(userId).coinBalance == 300L }
        waitUntil("balance not refreshed") { BalanceManager.getBalance().value == 300L }
    }
}
