package pay

import android.net.Uri
import android.os.Looper
import android.view.View
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appservice.router.KRouter
import com.netease.cheers.pay.activity.RechargeActivity
import com.sankuai.waimai.router.core.UriRequest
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
import person.texts
import person.viewWithText
import start.launchApp
import java.time.Duration
import start.loginAccount

/** Opens the recharge screen from its route and returns it once the product grid is shown. */
fun openRechargeScreen(): RechargeActivity {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).clearNextStartedActivities()
    KRouter.route(UriRequest(app, Uri.parse("laike://nlk/activity/recharge")))
    shadowOf(Looper.getMainLooper()).idle()
    val next = shadowOf(app).nextStartedActivity
    assertEquals(RechargeActivity::class.java.name, next?.component?.className)
    val screen = Robolectric.buildActivity(RechargeActivity::class.java, next).setup().get()
    // The first backend call of the process is slow: wait up to 15 s for the grid.
    repeat(50) {
        if ("980" in texts(screen.window.decorView)) return screen
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }
    assertTrue("no products shown", "980" in texts(screen.window.decorView))
    return screen
}

/** The product cell (the tappable item) that shows [coins]. */
fun productCell(root: View, coins: String): View {
    var view = viewWithText(root, coins)!!
    while (view.id != com.netease.laike.R.id.productItem) view = view.parent as View
    return view
}

/**
 * A logged-in user opens laike://nlk/activity/recharge: the screen shows the coin products the
 * backend stand-in's product page serves, with their prices.
 */
@RunWith(RobolectricTestRunner::class)
class RechargeScreenTest {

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
    fun rechargeScreenShowsProducts() {
        loginAccount(server, "13800000191")
        val shown = texts(openRechargeScreen().window.decorView)
        assertTrue("$shown", listOf("60", "300", "980").all { it in shown })
        assertTrue("$shown", listOf("0.99", "4.99", "14.99").all { price -> shown.any { it.endsWith(price) } })
    }
}
