/*
 * Checks that a page URL carrying a popupopen style opens in a HalfWebViewDialog on the current
 * screen instead of starting a web activity. After logging in to the main screen, the test routes
 * the link with the main activity as context. It then polls that activity's fragment manager until
 * the dialog holds a WebView. It asserts that no activity was started, that the WebView loaded the
 * page, and that the dialog's slideContainer height follows the style's aspect ratio.
 */
package web

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import backend.BackendServer
import com.netease.appcommon.webview.half.HalfWebViewDialog
import com.netease.appservice.router.KRouter
import com.sankuai.waimai.router.core.UriRequest
import messaging.loginToMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.launchApp

/**
 * A link to a page whose URL carries popupopen (a popup style) opens the page in the half-screen
 * web dialog over the current screen instead of a web screen; a full-width style of position type 0
 * takes the screen width times its aspect ratio as its height.
 */
@RunWith(RobolectricTestRunner::class)
class HalfWebDialogTest {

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
    fun popupLinkOpensHalfScreenDialog() {
        val app = RuntimeEnvironment.getApplication()
        // Only the main activity is used: it is the routing context and the host whose fragments
        // are searched below.
        val (main, _) = loginToMain(server, "13800000702")
        // This makes the later null check see only activity starts caused by the link.
        shadowOf(app).clearNextStartedActivities()
        // The style gives width -1, position type 0 and aspect ratio 0.5, the full-width case. For
        // a 320-pixel-wide display the expected sheet height is 320 × 0.5 = 160.
        val page = "http://${server.host()}/h5/gift.html?popupopen=" +
            Uri.encode("""{"vertical":{"width":-1,"positionType":0,"aspectRatio":0.5}}""")
        // The popupopen value is encoded once into the page URL, then the whole page URL is
        // encoded again into the url parameter.
        KRouter.route(UriRequest(main, Uri.parse("laike://nlk/openurl?url=" + Uri.encode(page))))

        var dialog: HalfWebViewDialog? = null
        var webView: WebView? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            // dialog?.dialog is the fragment's Dialog, which stays null until the fragment has
            // created it, so the lookup is repeated on each pass.
            dialog = main.supportFragmentManager.fragments.filterIsInstance<HalfWebViewDialog>().firstOrNull()
            webView = dialog?.dialog?.window?.decorView?.let { findView(it, WebView::class.java) }
            if (webView != null) break
            Thread.sleep(50)
        }
        assertNotNull("no half-screen dialog", dialog)
        assertNotNull("no WebView in the dialog", webView)
        assertNull("a web screen was started as well", shadowOf(app).nextStartedActivity)
        // Only the part before '?' is compared, so a loaded URL whose query differs from the one
        // sent still passes.
        assertTrue(shadowOf(webView!!).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.startsWith(page.substringBefore('?')))
        val decor = dialog!!.dialog!!.window!!.decorView
        // The id is looked up by name at runtime. If the name is missing, getIdentifier returns 0,
        // findViewById returns null, and the !! below fails the test.
        val sheet = decor.findViewById<android.view.View>(decor.resources.getIdentifier("slideContainer", "id", app.packageName))
        // Integer division truncates, so for an odd width such as 321 the expected height is 160.
        assertEquals(main.resources.displayMetrics.widthPixels / 2, sheet!!.layoutParams.height)
    }
}
