package web

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import app.ServiceFacade
import app.domain.DomainConfig
import app.domain.ServerHosts
import app.util4.AppUtils
import app.webcache3.WebAppManager
import backend.BackendServer
import backend.WebAppRoutes
import com.netease.cloudmusic.live.iwebcache.IWebAppService
import com.netease.cloudmusic.live.webcache.meta.WebConfigExtra
import messaging.loginToMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.launchApp
import java.time.Duration

/**
 * A range request for a page of a web app that takes ranges is answered from the package with
 * the bytes of that range.
 */
@RunWith(RobolectricTestRunner::class)
class OfflinePackageRangeTest {

    private val server = BackendServer()

    @Before
    fun setUp() {
        server.start(0)
        System.setProperty(ServerHosts.API_HOST_PROPERTY, server.host())
        AppUtils.setDebuggable(true)
        DomainConfig.getInstance().initDomains()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerHosts.API_HOST_PROPERTY)
        server.stop()
    }

    @Test
    fun rangeRequestGetsTheBytesOfTheRange() {
        val page = "<html><body>0123456789</body></html>"
        WebAppRoutes.publish(server, "ONEjWKowTLZihcED", "zh-HK", "gift", mapOf("index.html" to page.toByteArray()))
        launchApp()
        loginToMain(server, "13800000704")

        val manager = ServiceFacade.getService(IWebAppService::class.java).getWebAppManager("ONEjWKowTLZihcED") as WebAppManager
        for (i in 0 until 150) {
            if (manager.getLocalPackage("zh-HK_gift_main") != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertNotNull("the package was not downloaded", manager.getLocalPackage("zh-HK_gift_main"))
        manager.config!!.apps!!["gift"]!!.extra = WebConfigExtra(enableHttpRangeRequest = true)

        val url = "https://pages.example.com/wa/gift/index.html"
        val (_, web) = openWebPage(url)
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf("Range" to "bytes=12-15")
        }
        val response = shadowOf(web).webViewClient.shouldInterceptRequest(web, request)
        assertNotNull("the page was not answered from the package", response)
        assertEquals(206, response!!.statusCode)
        assertEquals("0123", response.data.readBytes().toString(Charsets.UTF_8))
    }
}
