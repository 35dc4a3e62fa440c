/*
 * Drives the web screen's failure path by hand: after logging in and opening the page with
 * openWebPage, the test calls the WebView client's error callback, then the chrome client's
 * progress callback at 100, in that order, and reads every TextView under the decor view once the
 * main looper has run.
 */
package web

import android.os.Looper
import android.webkit.WebViewClient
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
import org.robolectric.Shadows.shadowOf
import start.launchApp
import start.loginAccount

/**
 * A web page whose load fails shows the retry text, and keeps it when the WebView then reports the
 * progress of its error page as complete.
 */
@RunWith(RobolectricTestRunner::class)
class WebPageErrorTest {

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
        // The system property is JVM-wide, so it is cleared here to keep later tests from
        // inheriting this server's host.
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun failedLoadKeepsRetryViewAtFullProgress() {
        loginAccount(server, "13800000092")
        val page = "http://${server.host()}/h5/help.html"
        val (activity, web) = openWebPage(page)
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page)
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 100)
        // Runs the work the two callbacks posted to the main thread before the views are read.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = viewTexts(activity.window.decorView)
        assertTrue(shown.toString(), "Failed to load. Tap to retry" in shown)
    }
}
