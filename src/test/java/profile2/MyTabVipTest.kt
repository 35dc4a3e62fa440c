package profile2

import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.launchApp

/**
 * A user whose VIP membership runs (on the backend stand-in) opens the My tab: the VIP row offers
 * "View VIP" instead of "Become VIP".
 */
@RunWith(RobolectricTestRunner::class)
class MyTabVipTest {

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
    fun vipRowShowsARunningMembership() {
        val app = RuntimeEnvironment.getApplication()
        val main = openMyTab(server, "13800000900") { userId ->
            server.state().account(userId).vipExpireTime = server.state().now() + 30L * 24 * 3600 * 1000
        }
        val viewVip = app.getString(com.netease.laike.R.string.VipInfo)
        waitFor("the VIP row") { viewVip in shownTexts(main.window.decorView) }
        assertTrue(app.getString(com.netease.laike.R.string.VipNotOpen) !in shownTexts(main.window.decorView))
        // The row first drew "Become VIP" in its selected style; "View VIP" drops that style.
        fun textView(v: android.view.View): android.widget.TextView? = when {
            v is android.widget.TextView && v.text.toString() == viewVip -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { textView(v.getChildAt(it)) }
            else -> null
        }
        assertTrue("View VIP is drawn selected", textView(main.window.decorView)?.isSelected == false)
    }
}
