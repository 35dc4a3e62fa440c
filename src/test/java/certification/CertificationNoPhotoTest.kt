/*
 * Drives the certification flow from a web page through to a cancelled result. The test logs in
 * and routes an openurl deep link that wraps the local page's URL. It builds the started
 * WebViewActivity and searches its view tree for the WebView, polling because it may not be there
 * at once. It then hands a bridge message to the WebView's chrome client as a JS prompt and checks
 * that ProfileCertificationActivity starts with the requested width. Last, it works the page's
 * take, confirm and close controls.
 */
package certification

import android.app.Activity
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
import com.netease.cheers.profile.profileindex.page.ProfileCertificationActivity
import com.netease.laike.R
import com.sankuai.waimai.router.core.UriRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
 * A web page asks for a certification photo (moyi.authPhoto through the JS bridge): the app opens
 * the certification page. With no photo taken (this device's camera gives no preview) the page
 * offers no confirm and taking a picture does nothing; closing it ends the page cancelled, with
 * no picture for the bridge.
 */
@RunWith(RobolectricTestRunner::class)
class CertificationNoPhotoTest {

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
    fun certificationWithoutPhotoReturnsNoPicture() {
        val app = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000360")
        // Clears activities started earlier, so the next started activity read below is the one
        // this route starts.
        shadowOf(app).clearNextStartedActivities()
        val page = "http://${server.host()}/h5/certify.html"
        // The page URL is encoded so that its own colon and slashes stay inside the url query
        // parameter.
        KRouter.route(UriRequest(app, Uri.parse("laike://nlk/openurl?url=" + Uri.encode(page))))
        shadowOf(Looper.getMainLooper()).idle()
        val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        var webView: WebView? = null
        // Up to 100 polls, 50 ms apart. Each poll runs a depth-first search of the decor view for
        // the WebView.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            webView = find(web.window.decorView)
            if (webView != null) break
            Thread.sleep(50)
        }
        assertNotNull("no WebView on the web screen", webView)

        val message = """{"method":"moyi.authPhoto","params":{"width":300,"height":400},"seq":9}"""
        // The bridge call travels as the prompt message text, and seq tags the call. The default
        // value is empty and the JsPromptResult passed is null.
        shadowOf(webView!!).webChromeClient!!.onJsPrompt(webView, page, message, "", null)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(web).nextStartedActivity
        assertEquals(ProfileCertificationActivity::class.java.name, started?.component?.className)
        // The width from params (300) is passed on as the PICTURE_WIDTH extra. A missing extra
        // would read as -1.
        assertEquals(300, started.getIntExtra("PICTURE_WIDTH", -1))

        val certify = Robolectric.buildActivity(ProfileCertificationActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val take = certify.findViewById<View>(R.id.takePicture)!!
        assertFalse("taking a picture needs the camera preview", take.isEnabled)
        assertEquals(View.GONE, certify.findViewById<View>(R.id.confirm)!!.visibility)
        // Clicking the disabled button anyway must still leave confirm hidden.
        take.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, certify.findViewById<View>(R.id.confirm)!!.visibility)

        certify.findViewById<View>(R.id.close)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(certify.isFinishing)
        // Closing without a picture ends with RESULT_CANCELED and no PICTURE extra. The safe call
        // also lets the check pass when there is no result intent at all.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(certify).resultCode)
        assertNull(shadowOf(certify).resultIntent?.getStringExtra("PICTURE"))
    }

    /**
     * Depth-first search that returns the first WebView under v, or null if there is none.
     */
    private fun find(v: View): WebView? {
        if (v is WebView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
}
