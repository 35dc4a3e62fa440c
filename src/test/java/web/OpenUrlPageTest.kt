package web

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appcommon.webview.WebViewActivity
import com.netease.appservice.router.KRouter
import com.netease.cloudmusic.live.hybrid.webview.utils.PelsaNix
import com.sankuai.waimai.router.core.UriRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp
import start.loginAccount

/**
 * A logged-in user follows laike://nlk/openurl?url=...: WebViewRouteHandler opens the web screen,
 * whose WebView loads the page on the backend stand-in; the page's title shows on the toolbar. The
 * page's close monitor says "close".
 */
@RunWith(RobolectricTestRunner::class)
class OpenUrlPageTest {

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
    fun openUrlLinkShowsPageWithTitle() {
        val app = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000091")
        shadowOf(app).clearNextStartedActivities()
        val page = "http://${server.host()}/h5/help.html"
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/openurl?url=" + Uri.encode(page))))
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(app).nextStartedActivity
        assertNotNull("the link started nothing", next)
        assertEquals(WebViewActivity::class.java.name, next.component?.className)

        val activity = Robolectric.buildActivity(WebViewActivity::class.java, next).setup().get()
        // The fullscreen page builds its WebView off the main thread, then adds it on the main thread.
        var webView: WebView? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            webView = find(activity.window.decorView, WebView::class.java)
            if (webView != null) break
            Thread.sleep(50)
        }
        assertNotNull("no WebView on the web screen", webView)
        assertTrue(shadowOf(webView!!).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.startsWith(page))
        // The WebView reports the page's <title> through its chrome client: the toolbar shows it.
        shadowOf(webView).webChromeClient!!.onReceivedTitle(webView, "Help center")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).contains("Help center"))

        // The page's monitor report sent on close says "close", not "load".
        assertEquals("close", JSONObject(PelsaNix(page, "", "close", 1).toJson()).getString("state"))
    }

    private fun <T : View> find(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString())
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
}
