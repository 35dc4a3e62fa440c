package platform2

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import app.util4.DeviceInfoUtils
import backend.BackendServer
import com.netease.appcommon.webview.WebViewActivity
import com.netease.appservice.router.KRouter
import com.sankuai.waimai.router.core.UriRequest
import org.json.JSONObject
import org.json.JSONTokener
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
 * A web page asks the app for the device (device.info): the answer carries the app's device id and
 * an empty OAID, since this phone's OAID service does not support it.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoBridgeTest {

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
    fun deviceInfoAnswersDeviceIdWithoutOaid() {
        val application = RuntimeEnvironment.getApplication()
        loginAccount(server, "13800000803")
        shadowOf(application).clearNextStartedActivities()
        val page = "http://${server.host()}/h5/device.html"
        KRouter.route(UriRequest(application, Uri.parse("laike://nlk/openurl?url=" + Uri.encode(page))))
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(application).nextStartedActivity).setup().get()
        var webView: WebView? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            webView = find(activity.window.decorView)
            if (webView != null) break
            Thread.sleep(50)
        }
        assertNotNull("no WebView on the web screen", webView)

        val message = """{"method":"device.info","params":{},"seq":9}"""
        shadowOf(webView!!).webChromeClient!!.onJsPrompt(webView, page, message, "", null)
        shadowOf(Looper.getMainLooper()).idle()

        val answer = shadowOf(webView).lastLoadedUrl
        // MNBCallback(seq, error, result, ...): no error, then the result object.
        assertTrue(answer, answer.startsWith("javascript:window.MNBCallback && window.MNBCallback(9, null, {"))
        val result = JSONTokener(answer.substring(answer.indexOf('{'))).nextValue() as JSONObject
        val deviceId = DeviceInfoUtils.getDeviceId2()
        assertTrue(deviceId, deviceId.isNotEmpty())
        assertEquals(deviceId, result.getString("deviceId"))
        assertEquals("android", result.getString("os"))
        assertEquals("", result.getString("oaid"))
    }

    private fun find(v: View): WebView? {
        if (v is WebView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
}
