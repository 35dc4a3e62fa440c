/*
 * Checks how the web bridge's share method handles bad image data, and a share to Facebook when
 * Facebook is not installed. The test logs in and registers a receiver that collects every
 * ShareAction.ACTION broadcast into results. It opens a server-hosted page through the openurl
 * route and waits for the WebView. It sends one malformed share through bridgeCall, then one valid
 * share by calling the WebChromeClient's onJsPrompt directly. Finally it builds whichever activity
 * the valid share started and expects exactly one broadcast, naming facebook with result 3.
 */
package share

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appcommon.webview.WebViewActivity
import com.netease.appservice.router.KRouter
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp
import start.loginAccount
import web.bridgeCall

/**
 * A web page opened through laike://nlk/openurl asks the bridge to share its link to Facebook
 * (laike.activity.share, channel 5): the overseas share service runs the share in
 * OverseaShareActivity, Facebook is not installed here, and the app's share result is broadcast
 * as 3, "not installed". A share whose image data is not base64 is answered with error 500 first.
 */
@RunWith(RobolectricTestRunner::class)
class WebPageShareTest {

    private val server = BackendServer()
    /**
     * Filled by the receiver the test registers. Each test instance starts with a new, empty list.
     */
    private val results = mutableListOf<Intent>()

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
    fun pageShareToMissingFacebookReportsNotInstalled() {
        val app = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000551")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Registered on the application context before any share, so the result broadcast cannot
        // be missed.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                results.add(intent)
            }
        }, IntentFilter(ShareAction.ACTION))
        shadowOf(app).clearNextStartedActivities()
        // The page is served by the test server, so its address is built from the server's host.
        val page = "http://${server.host()}/h5/event.html"
        // The page address is encoded so its own colon and slashes stay inside the url query
        // parameter.
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/openurl?url=" + Uri.encode(page))))
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        var webView: WebView? = null
        // Polls up to 100 rounds with 50 ms sleeps, because the WebView may be added after the
        // activity's setup returns.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            webView = find(activity.window.decorView)
            if (webView != null) break
            Thread.sleep(50)
        }
        assertNotNull("no WebView on the web screen", webView)

        // Image data that is not base64 is answered with error 500.
        val (error, _) = bridgeCall(webView!!, 7, "laike.activity.share", """{"channel":1,"type":2,"title":"Party","imageData":"not base64!"}""")
        assertEquals(500, error!!.getInt("code"))

        // Raw bridge message with seq 8, so it follows the earlier call. The method name and
        // params match what bridgeCall sent, but with valid fields.
        val message = """{"method":"laike.activity.share","params":{"channel":5,"type":3,"title":"Party",""" +
            """"text":"Come and chat","url":"$page"},"seq":8}"""
        // Calls the prompt handler directly instead of running page script, so the message reaches
        // the bridge as a prompt from the page would. The JsPromptResult is null because no prompt
        // answer is read.
        shadowOf(webView!!).webChromeClient!!.onJsPrompt(webView, page, message, "", null)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        assertNotNull("the share started nothing", started)
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<out Activity>, started).setup()
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one broadcast, so the earlier failed call must not have sent a result.
        assertEquals(1, results.size)
        assertEquals("facebook", results[0].getStringExtra("EXTRA_STRING_TARGET_PLATFORM"))
        assertEquals(3, results[0].getIntExtra("EXTRA_INT_SHARE_RESULT", -1))
    }

    /**
     * Depth-first search returning the first WebView, or null when none is attached yet.
     */
    private fun find(v: View): WebView? {
        if (v is WebView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
}
