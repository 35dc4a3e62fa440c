/*
 * Tests the web bridge end to end. After a login, the app's router opens a local page through the
 * openurl link, and the test polls until a WebView appears. It then hands the chrome client a
 * bridge message itself, as the WebView would for a prompt() call, and reads the javascript: URL
 * the bridge loads in reply. setUp and tearDown give each run its own backend and clear the host
 * property afterwards.
 */
package web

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
 * A page opened through laike://nlk/openurl asks the bridge for the user (prompt() with
 * {"method":"user.info",...}, which the WebView hands to the chrome client's onJsPrompt): the
 * bridge answers the page with window.MNBCallback(seq, ..., {"userId":...,"isLogin":true}).
 */
@RunWith(RobolectricTestRunner::class)
class BridgeUserInfoTest {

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
    fun userInfoCallIsAnsweredToThePage() {
        val app = RuntimeEnvironment.getApplication()
        // loginAccount returns the user id, which is matched against the bridge's reply at the
        // end.
        val userId = loginAccount(server, "13800000092")
        shadowOf(app).clearNextStartedActivities()
        // The test never depends on this page's script running, because it delivers the bridge
        // message itself through onJsPrompt.
        val page = "http://${server.host()}/h5/me.html"
        // Uri.encode escapes the page URL's ':', '/' and '?', so the whole address stays inside
        // the url parameter instead of splitting the outer link.
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/openurl?url=" + Uri.encode(page))))
        shadowOf(Looper.getMainLooper()).idle()
        // Activity starts were cleared just before routing, so this intent is the one the openurl
        // link started.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        var webView: WebView? = null
        // The loop polls up to 100 times with 50 ms sleeps, about five seconds in all, because the
        // WebView can be added after the activity's setup has returned.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            webView = find(activity.window.decorView)
            if (webView != null) break
            Thread.sleep(50)
        }
        assertNotNull("no WebView on the web screen", webView)

        // The seq value 7 must come back as the first argument of MNBCallback, which is how the
        // page matches an answer to its call.
        val message = """{"method":"user.info","params":{},"seq":7}"""
        // Passes the page URL as the caller's URL and null for the JsPromptResult. The reply is
        // expected as a loaded URL rather than through the prompt result.
        shadowOf(webView!!).webChromeClient!!.onJsPrompt(webView, page, message, "", null)
        shadowOf(Looper.getMainLooper()).idle()

        // The bridge answers by loading a javascript: URL, so the last loaded URL holds the reply.
        val answer = shadowOf(webView).lastLoadedUrl
        assertTrue(answer, answer.startsWith("javascript:window.MNBCallback && window.MNBCallback(7,"))
        // userId must appear as a JSON string equal to the logged-in id, and isLogin must be true.
        assertTrue(answer, answer.contains("\"userId\":\"$userId\"") && answer.contains("\"isLogin\":true"))
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null if the tree
     * has none.
     */
    private fun find(v: View): WebView? {
        if (v is WebView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
}
