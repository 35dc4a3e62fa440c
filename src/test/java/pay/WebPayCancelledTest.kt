package pay

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.ServiceFacade
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.res.RechargeApi
import app.util4.AppUtils
import backend.BackendServer
import com.android.billingclient.api.BillingTestHooks
import com.google.android.gms.common.GoogleApiAvailability
import com.netease.appcommon.webview.WebViewActivity
import com.netease.appservice.router.KRouter
import com.netease.cloudmusic.network.INetworkService
import com.sankuai.waimai.router.core.UriRequest
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import person.toastShown
import person.waitUntil
import start.launchApp
import start.loginAccount

/** Google Play services as a phone that has them answers: available. */
@Implements(GoogleApiAvailability::class)
class PlayServicesPresent {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = 0
}

/**
 * A web page pays through the bridge (prompt() with {"method":"laike.payment.pay",...}, handled
 * by GooglePayHandler): the order goes to Google Play billing, whose stand-in answers unpaid (user
 * cancelled), so the user sees "充值失败" and the page is answered with error code 399. The pay log
 * the page sends first (laike.bizLog.info) reaches the backend's pay points.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class WebPayCancelledTest {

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
    fun cancelledPurchaseIsAnsweredToThePage() {
        val app = RuntimeEnvironment.getApplication()
        val userId = loginAccount(server, "13800000402")
        // The page applies for the order on its server first.
        val order = runBlocking {
            ServiceFacade.getService(INetworkService::class.java).apiRetrofit.create(RechargeApi::class.java)
                .applyPayment(mapOf("req" to """{"productId":1002}""")).data!!
        }
        shadowOf(app).clearNextStartedActivities()
        val page = "http://${server.host()}/h5/pay.html"
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/openurl?url=" + Uri.encode(page))))
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        var webView: WebView? = null
        waitUntil("no WebView on the web screen") { find(activity.window.decorView)?.also { webView = it } != null }

        // The page logs the start of its payment (laike.bizLog), then pays (laike.payment).
        val point = JSONObject().put("pointCode", "pay_success_ratio").put("gmiddlePointInfoDTO",
            JSONObject().put("pointActionCode", "h5_pay").put("pointEventType", "start").put("bizChannel", "google"))
        val log = JSONObject().put("method", "laike.bizLog.info").put("params", JSONObject().put("info", point.toString())).put("seq", 8)
        shadowOf(webView!!).webChromeClient!!.onJsPrompt(webView, page, log.toString(), "", null)
        val message = """{"method":"laike.payment.pay","params":{"orderId":"${order.paymentNo}","order":"${order.payUrl}","orderType":1},"seq":9}"""
        shadowOf(webView).webChromeClient!!.onJsPrompt(webView, page, message, "", null)

        waitUntil("page not answered") { shadowOf(webView).lastLoadedUrl?.contains("MNBCallback(9,") == true }
        val answer = shadowOf(webView).lastLoadedUrl
        assertTrue(answer, answer.contains("\"code\":399"))
        assertTrue("no failure toast", toastShown("充值失败"))
        assertEquals(0L, server.state().account(userId).coinBalance)
        // The app sends its pay logs in batches, 3 s after the first one.
        val deadline = System.currentTimeMillis() + 10_000
        fun logged() = server.pay().points().any { it.getJSONObject("gmiddlePointInfoDTO").optString("pointActionCode") == "h5_pay" }
        while (!logged() && System.currentTimeMillis() < deadline) Thread.sleep(100)
        assertTrue("pay log not sent", logged())
    }

    private fun find(v: View): WebView? {
        if (v is WebView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
}
